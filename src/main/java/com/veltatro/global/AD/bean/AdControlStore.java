/*
 * Parses the ad-control JSON array into two maps keyed by placement number: the control flags and
 * the vendor configuration. update builds fresh maps and swaps both in only after the whole array
 * parses and yields at least one entry, so a rejected payload never leaves either map half
 * updated. Lookups return null for a placement the last accepted array lacked.
 */
package com.veltatro.global.AD.bean;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Ad controls, one object per placement:
 * {"pos": 8, "disabled": false, "vendor": "facebook", "ad_id": "...", "batch": [{"vendor": "...", "ad_id": "..."}]}
 */
public class AdControlStore {

    /**
     * Replaced as a whole by update and never changed in place.
     */
    private SparseArray<AdControlBean> controls = new SparseArray<AdControlBean>();
    private SparseArray<AdPlacementConfig> placements = new SparseArray<AdPlacementConfig>();

    /**
     * False, and the previous contents kept, when the array is malformed or holds no placement.
     */
    public boolean update(JSONArray array) {
        SparseArray<AdControlBean> newControls = new SparseArray<AdControlBean>();
        SparseArray<AdPlacementConfig> newPlacements = new SparseArray<AdPlacementConfig>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // pos is required; if it is missing or not a number the whole update fails.
                int pos = item.getInt("pos");
                ArrayList<AdPlacementConfig.AdBatchItem> batch = null;
                // The batch is optional: absent leaves null, while an empty array gives an empty
                // list.
                JSONArray batchJson = item.optJSONArray("batch");
                if (batchJson != null) {
                    batch = new ArrayList<AdPlacementConfig.AdBatchItem>();
                    for (int j = 0; j < batchJson.length(); j++) {
                        JSONObject b = batchJson.getJSONObject(j);
                        // A batch item needs a vendor, but a missing ad_id becomes "".
                        batch.add(new AdPlacementConfig.AdBatchItem(b.getString("vendor"), b.optString("ad_id")));
                    }
                }
                // For a duplicate pos the later item overwrites the earlier one in both maps.
                newControls.put(pos, new AdControlBean(item.optBoolean("disabled")));
                // A missing vendor or ad_id becomes "", and AdLoaderFactory turns an empty vendor
                // into no loader.
                newPlacements.put(pos, new AdPlacementConfig(pos, item.optString("vendor"),
                        item.optString("ad_id"), batch));
            }
        } catch (JSONException e) {
            return false;
        }
        // An empty array parses without error but is still rejected, so the previous maps stay.
        if (newControls.size() == 0) {
            return false;
        }
        controls = newControls;
        placements = newPlacements;
        return true;
    }

    public AdControlBean getControl(int pos) {
        return controls.get(pos);
    }

    public AdPlacementConfig getPlacement(int pos) {
        return placements.get(pos);
    }
}
