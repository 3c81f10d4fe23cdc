package com.baidu.mobads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the baidu ad SDK's native ad; the ad service is not rebuilt here, and nothing goes
 * over the network. The answer comes on the main looper: a non-empty ad place id loads an ad
 * carrying that id, an empty one is a no-fill.
 */
public class BaiduNativeAd {

    public static final int NO_AD = 0;

    public interface Listener {
        void onNativeLoad(BaiduNativeAd ad);

        void onNativeFail(int errorCode);
    }

    private final String adPlaceId;
    private final int format;

    public BaiduNativeAd(String adPlaceId, int format) {
        this.adPlaceId = adPlaceId;
        this.format = format;
    }

    public void makeRequest(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onNativeFail(NO_AD);
                } else {
                    listener.onNativeLoad(BaiduNativeAd.this);
                }
            }
        });
    }
}
