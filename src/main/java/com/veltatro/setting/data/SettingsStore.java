/*
 * Singleton over the app's private "settings" preferences. Reads go straight to prefs, while saves
 * go to one shared Editor, so a read before commit still returns the old value.
 */
package com.veltatro.setting.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves go into one pending edit; commit() writes it.
 */
public class SettingsStore {

    private static final String KEY_AD_CONTROL = "ad_control_json";
    private static final String KEY_INTERVAL = "interval";

    private static SettingsStore instance;

    private final SharedPreferences prefs;

    private final SharedPreferences.Editor editor;

    /**
     * Uses the application context, so the singleton holds no Activity.
     */
    private SettingsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // One editor is reused across commits, so edits from different callers are written
        // together.
        editor = prefs.edit();
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public String getAdControlJson() {
        // null until a value has been committed.
        return prefs.getString(KEY_AD_CONTROL, null);
    }

    public void saveAdControlJson(String json) {
        editor.putString(KEY_AD_CONTROL, json);
    }

    public void saveInterval(int seconds) {
        editor.putInt(KEY_INTERVAL, seconds);
    }

    public boolean commit() {
        // Writes synchronously and returns false if the write failed.
        return editor.commit();
    }
}
