/*
 * Application entry that stores itself in a static field so other code can reach the app context
 * and a main-thread Handler, then starts ad preloading and the remote config fetch.
 */
package com.veltatro.applocker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltatro.global.AD.AdManager;
import com.veltatro.global.RemoteConfigLoader;

public class ApplockerApplication extends Application {

    private static ApplockerApplication instance;

    private Handler handler;

    public static ApplockerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the ad and config calls below, so any getAppContext call they make finds the
        // instance.
        instance = this;
        // Bound to the main looper, so anything posted through it runs on the UI thread from any
        // caller thread.
        handler = new Handler(Looper.getMainLooper());
        AdManager.getInstance(this).preloadAds();
        new RemoteConfigLoader().fetchRemoteConfig();
    }
}
