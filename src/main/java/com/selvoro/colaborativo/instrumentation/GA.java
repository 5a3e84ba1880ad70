/*
 * Sends Google Analytics screen views and events through one tracker that is built from an XML
 * configuration after injection. AndroidAnnotations fills in the context first, and afterInject
 * then creates the tracker and caches the resources. Every tracking method uses those fields, so
 * none of them works before afterInject has run. A screen name given as a resource id is sent as
 * it is, while a screen name given as a string has its accents removed first.
 */
package com.selvoro.colaborativo.instrumentation;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.selvoro.colaborativo.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.Normalizer;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class GA {
    @RootContext
    Context mContext;

    Tracker mTracker;
    Resources mResouces;

    @AfterInject
    void afterInject(){
        mTracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.ga_tracker);
        mResouces = mContext.getResources();
    }

    public void trackEvent(String action, String category, String label) {
        Map<String, String> event = new HitBuilders.EventBuilder()
                .setAction(action)
                .setCategory(category)
                .setLabel(label)
                .build();
        mTracker.send(event);
    }

    public void trackScreen(@StringRes int stringId) {
        String screenName = mResouces.getString(stringId);
        // The screen name is set on the tracker itself, so it stays on later hits until another
        // trackScreen call replaces it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackScreen(String screenName) {
        // Only this string overload strips accents; names looked up from resources are sent
        // unchanged.
        mTracker.setScreenName(stripAccents(screenName));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static String stripAccents(String s)
    {
        // NFD splits each accented letter into a base letter plus combining marks, and the next
        // line deletes those marks, so "São" becomes "Sao".
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }
}
