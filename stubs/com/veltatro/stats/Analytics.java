package com.veltatro.stats;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: every event goes to the log.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String name, String value) {
        Log.i("Analytics", name + ": " + value);
    }
}
