/*
 * Logs ad-data and ad-show analytics events whose names carry the vendor code, such as
 * "ad_show_2", with the source label.
 */
package com.veltatro.stats;

public class AdEventTracker {

    public static void trackAdData(int adCode, String source) {
        Analytics.getInstance().logEvent("ad_data_" + adCode, source);
    }

    public static void trackAdShow(int adCode, String source) {
        Analytics.getInstance().logEvent("ad_show_" + adCode, source);
    }
}
