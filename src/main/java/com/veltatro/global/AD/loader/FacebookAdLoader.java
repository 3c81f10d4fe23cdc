/*
 * Loads native ads through the Facebook SDK for one placement and maps its listener onto the
 * AdLoader callbacks. A loaded ad is tagged with the Facebook code, NO_FILL is reported as no
 * fill, and any other error passes the SDK's ad object on with its code. The short constructor
 * uses an empty ad id.
 */
package com.veltatro.global.AD.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.veltatro.global.AD.bean.AdCodeMapper;
import com.veltatro.global.AD.bean.AdData;

public class FacebookAdLoader extends AdLoader {

    public FacebookAdLoader(Context context, int pos) {
        this(context, pos, "");
    }

    public FacebookAdLoader(Context context, int pos, String adId) {
        super(context, pos, adId);
    }

    @Override
    protected void request(int type, final boolean preload) {
        NativeAd nativeAd = new NativeAd(adId, type);
        // Held so destroy can drop it; the latest request replaces it.
        vendorAd = nativeAd;
        nativeAd.loadAd(new NativeAd.Listener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // preload, captured from the request, routes the ad into the placement's queue
                // only for startLoad.
                onVendorLoaded(new AdData(AdCodeMapper.FACEBOOK, ad), preload);
            }

            @Override
            public void onError(Ad ad, int errorCode) {
                if (errorCode == NativeAd.NO_FILL) {
                    onVendorNoFill();
                } else {
                    // Only this vendor passes a real ad object to onFailed.
                    onVendorFailed(ad, errorCode);
                }
            }
        });
    }
}
