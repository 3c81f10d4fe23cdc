/*
 * Holds one placement's ad source in final fields: a single vendor and ad id for
 * createSingleLoader, and an optional ordered batch of vendor and ad id pairs that
 * createBatchLoader walks by index.
 */
package com.veltatro.global.AD.bean;

import java.util.ArrayList;

/**
 * Which vendor and ad id serve a placement, or an ordered batch of them.
 */
public class AdPlacementConfig {

    private final int pos;
    private final String vendor;
    private final String adId;
    /**
     * Stored as passed, not copied, and getBatchItems returns the same list, so the caller's later
     * changes show here.
     */
    private final ArrayList<AdBatchItem> batchItems;

    public AdPlacementConfig(int pos, String vendor, String adId, ArrayList<AdBatchItem> batchItems) {
        this.pos = pos;
        this.vendor = vendor;
        this.adId = adId;
        this.batchItems = batchItems;
    }

    public int getPos() {
        return pos;
    }

    public String getVendor() {
        return vendor;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Null when the placement has no batch.
     */
    public ArrayList<AdBatchItem> getBatchItems() {
        return batchItems;
    }

    /**
     * One batch entry; AdLoaderFactory matches its vendor exactly against facebook, Admob and
     * baidu.
     */
    public static class AdBatchItem {
        private final String vendor;
        private final String adId;

        public AdBatchItem(String vendor, String adId) {
            this.vendor = vendor;
            this.adId = adId;
        }

        public String getVendor() {
            return vendor;
        }

        public String getAdId() {
            return adId;
        }
    }
}
