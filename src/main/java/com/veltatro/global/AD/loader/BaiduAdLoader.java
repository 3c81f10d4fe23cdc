/*
 * Loads native ads through the Baidu SDK for one placement, reporting each answer through the
 * AdLoader callbacks. A loaded ad is tagged with the Baidu code; NO_AD counts as no fill and every
 * other code as a failure. The short constructor gives an empty ad id.
 */
package com.veltatro.global.AD.loader;

import android.content.Context;

import com.baidu.mobads.BaiduNativeAd;
import com.veltatro.global.AD.bean.AdCodeMapper;
import com.veltatro.global.AD.bean.AdData;

public class BaiduAdLoader extends AdLoader {

    public BaiduAdLoader(Context context, int pos) {
        this(context, pos, "");
    }

    public BaiduAdLoader(Context context, int pos, String adId) {
        super(context, pos, adId);
    }

    @Override
    protected void request(int type, final boolean preload) {
        BaiduNativeAd nativeAd = new BaiduNativeAd(adId, type);
        // Kept so destroy can release it; a new request replaces it.
        vendorAd = nativeAd;
        nativeAd.makeRequest(new BaiduNativeAd.Listener() {
            @Override
            public void onNativeLoad(BaiduNativeAd ad) {
                // The captured preload decides whether the ad is queued in the placement's load
                // state.
                onVendorLoaded(new AdData(AdCodeMapper.BAIDU, ad), preload);
            }

            @Override
            public void onNativeFail(int errorCode) {
                if (errorCode == BaiduNativeAd.NO_AD) {
                    onVendorNoFill();
                } else {
                    // No Facebook ad object exists here, so null is passed.
                    onVendorFailed(null, errorCode);
                }
            }
        });
    }
}
