/*
 * Finds the current process's name by matching its pid against ActivityManager's list of running
 * app processes.
 */
package com.veltatro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    /**
     * This process's name, or null when ActivityManager does not list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Matching by pid tells apart several processes of the same app, which share a package
            // but differ in name.
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
