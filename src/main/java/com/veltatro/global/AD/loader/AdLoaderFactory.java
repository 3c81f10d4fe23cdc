/*
 * Picks the AdLoader for a placement: one from the config's single vendor, one per batch index, or
 * the next loader in a fixed fallback chain over the three vendors with empty ad ids. Callers
 * advance through a batch or the chain by calling again with the next index or the last loader. An
 * unknown vendor name, including an empty one, yields null.
 */
package com.veltatro.global.AD.loader;

import android.content.Context;

import com.veltatro.global.AD.bean.AdPlacementConfig;
import com.veltatro.global.AD.bean.AdPlacementConfig.AdBatchItem;

import java.util.ArrayList;

public class AdLoaderFactory {

    /**
     * The loader for the batch item at index; null past the end of the batch.
     */
    public static AdLoader createBatchLoader(int index, AdPlacementConfig info, Context context) {
        ArrayList<AdBatchItem> batch = info.getBatchItems();
        // For a batch of two, index 0 and 1 give loaders and 2 gives null; a negative index passes
        // this check and get then throws.
        if (batch == null || index >= batch.size()) {
            return null;
        }
        // An unknown vendor in the item also gives null, the same result as the end of the batch.
        return create(batch.get(index).getVendor(), context, info.getPos(), batch.get(index).getAdId());
    }

    public static AdLoader createSingleLoader(AdPlacementConfig info, Context context) {
        return create(info.getVendor(), context, info.getPos(), info.getAdId());
    }

    /**
     * The default vendors in turn: facebook, then Admob, then baidu, then null.
     */
    public static AdLoader createFallbackLoader(AdLoader last, Context context, int pos) {
        // Tested by type, so a loader built from config as Facebook also moves on to Admob; a
        // Baidu loader ends the chain with null.
        if (last == null) {
            return new FacebookAdLoader(context, pos);
        } else if (last instanceof FacebookAdLoader) {
            return new AdmobAdLoader(context, pos);
        } else if (last instanceof AdmobAdLoader) {
            return new BaiduAdLoader(context, pos);
        }
        return null;
    }

    private static AdLoader create(String vendor, Context context, int pos, String adId) {
        // Comparison is exact and case-sensitive, so "admob" gives null.
        if ("facebook".equals(vendor)) {
            return new FacebookAdLoader(context, pos, adId);
        } else if ("Admob".equals(vendor)) {
            return new AdmobAdLoader(context, pos, adId);
        } else if ("baidu".equals(vendor)) {
            return new BaiduAdLoader(context, pos, adId);
        }
        return null;
    }
}
