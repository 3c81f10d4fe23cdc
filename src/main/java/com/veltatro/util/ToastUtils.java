package com.veltatro.util;

import android.widget.Toast;

import com.veltatro.applocker.ApplockerApplication;

/**
 * Shows a short toast through the application context, so the Application must have started.
 */
public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(ApplockerApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
