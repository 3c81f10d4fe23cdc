package com.veltatro.util.abtest;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This device's A/B test group, set by the "ab_ctrl" config: {"group": number}.
 */
public class AbTestManager {

    private static AbTestManager instance;

    private AbTestGroup group;

    public static synchronized AbTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AbTestManager();
        }
        return instance;
    }

    public AbTestGroup getGroup() {
        return group;
    }

    /**
     * "" or bad JSON keeps the group this device had.
     */
    public void updateConfig(String json) {
        try {
            group = new AbTestGroup(new JSONObject(json).getInt("group"));
        } catch (JSONException e) {
        }
    }
}
