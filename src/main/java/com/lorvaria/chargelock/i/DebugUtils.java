/*
 * Reports whether the running app is debuggable by testing the debuggable flag in the application
 * context's ApplicationInfo.
 */
package com.lorvaria.chargelock.i;

import android.content.pm.ApplicationInfo;

import com.veltatro.applocker.ApplockerApplication;

public class DebugUtils {

    /**
     * True in a debuggable build.
     */
    public static boolean isDebug() {
        return (ApplockerApplication.getAppContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
