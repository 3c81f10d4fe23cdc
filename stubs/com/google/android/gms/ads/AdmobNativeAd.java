package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Admob SDK's native ad; the ad service is not rebuilt here, and nothing goes
 * over the network. The answer comes on the main looper: a non-empty ad unit id loads an ad
 * carrying that id, an empty one is a no-fill.
 */
public class AdmobNativeAd {

    public static final int ERROR_CODE_NO_FILL = 3;

    public interface Listener {
        void onAdLoaded(AdmobNativeAd ad);

        void onAdFailedToLoad(int errorCode);
    }

    private final String adUnitId;
    private final int format;

    public AdmobNativeAd(String adUnitId, int format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void load(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    listener.onAdLoaded(AdmobNativeAd.this);
                }
            }
        });
    }
}
