// Stand-in for the Crashlytics crash reporting kit: writes what it is given to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static Crashlytics instance;

    public final Core core = new Core();

    public Crashlytics() {
        instance = this;
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Only logs locally here; the real kit also records a non-fatal report to upload.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Exception reported", throwable);
    }

    public static class Core {
        public void log(String msg) {
            Log.i(TAG, msg);
        }

        public void logException(Throwable throwable) {
            Crashlytics.logException(throwable);
        }
    }
}
