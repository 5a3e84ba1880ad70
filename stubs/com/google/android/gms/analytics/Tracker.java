// Stand-in for the Google Analytics v4 tracker: logs every hit it is sent, with its screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String config;
    private String screenName;

    Tracker(String config) {
        this.config = config;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", config + " screen=" + screenName + " " + hit);
    }
}
