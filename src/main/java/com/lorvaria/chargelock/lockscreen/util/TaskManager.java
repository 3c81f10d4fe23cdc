/*
 * Eager singleton that reads the device's available memory from ActivityManager through the
 * application context.
 */
package com.lorvaria.chargelock.lockscreen.util;

import android.app.ActivityManager;
import android.content.Context;

import com.veltatro.applocker.ApplockerApplication;

public class TaskManager {

    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * The device's available memory, in MB.
     */
    public long getAvailMemory() {
        ActivityManager am = (ActivityManager) ApplockerApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division drops the remainder: 1,572,864,000 bytes gives 1500.
        return info.availMem / (1024 * 1024);
    }
}
