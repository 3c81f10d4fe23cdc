package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for Facebook Audience Network's native ad; the ad service is not rebuilt here, and
 * nothing goes over the network. The answer comes on the main looper: a non-empty placement id
 * loads an ad carrying that id, an empty one is a no-fill.
 */
public class NativeAd implements Ad {

    public static final int NO_FILL = 1001;

    public interface Listener {
        void onAdLoaded(Ad ad);

        void onError(Ad ad, int errorCode);
    }

    private final String placementId;
    private final int format;

    public NativeAd(String placementId, int format) {
        this.placementId = placementId;
        this.format = format;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeAd.this, NO_FILL);
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }
}
