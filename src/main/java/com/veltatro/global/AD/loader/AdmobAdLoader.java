/*
 * Loads native ads through the Admob SDK for one placement and turns SDK results into AdLoader
 * callbacks: a loaded ad is tagged with the Admob code, and no fill is kept apart from other
 * errors. The two-argument constructor uses an empty ad id, as the fallback chain does.
 */
package com.veltatro.global.AD.loader;

import android.content.Context;

import com.google.android.gms.ads.AdmobNativeAd;
import com.veltatro.global.AD.bean.AdCodeMapper;
import com.veltatro.global.AD.bean.AdData;

public class AdmobAdLoader extends AdLoader {

    public AdmobAdLoader(Context context, int pos) {
        this(context, pos, "");
    }

    public AdmobAdLoader(Context context, int pos, String adId) {
        super(context, pos, adId);
    }

    @Override
    protected void request(int type, final boolean preload) {
        AdmobNativeAd nativeAd = new AdmobNativeAd(adId, type);
        // Kept so the base destroy can drop it; each request replaces the previous one.
        vendorAd = nativeAd;
        nativeAd.load(new AdmobNativeAd.Listener() {
            @Override
            public void onAdLoaded(AdmobNativeAd ad) {
                // preload is captured so only startLoad requests put the ad into the placement's
                // queue.
                onVendorLoaded(new AdData(AdCodeMapper.ADMOB, ad), preload);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdmobNativeAd.ERROR_CODE_NO_FILL) {
                    onVendorNoFill();
                } else {
                    // null because the failure callback's ad parameter is a Facebook type.
                    onVendorFailed(null, errorCode);
                }
            }
        });
    }
}
