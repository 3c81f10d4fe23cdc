package com.veltatro.global.AD.loader;

import android.content.Context;

import com.veltatro.global.AD.AdManager;
import com.veltatro.global.AD.bean.AdData;
import com.veltatro.global.AD.bean.AdTypes;

/**
 * Asks one vendor for ads of one placement, and reports each answer to the callback that loadAd
 * keeps.
 */
public abstract class AdLoader {

    protected final Context context;
    protected final int pos;
    protected final String adId;
    protected Object vendorAd;
    private AdLoadCallback callback;

    protected AdLoader(Context context, int pos, String adId) {
        this.context = context;
        this.pos = pos;
        this.adId = adId;
    }

    public void loadAd(AdLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Preloads one ad: a loaded ad waits in the placement's AdLoadState.
     */
    public void startLoad(int type) {
        request(type, true);
    }

    public void show() {
        request(AdTypes.getAdType(pos), false);
    }

    public void reload() {
        show();
    }

    public void destroy() {
        vendorAd = null;
        callback = null;
    }

    /**
     * Asks the vendor for one ad of that format; the answer comes back through onVendorLoaded,
     * onVendorNoFill or onVendorFailed.
     */
    protected abstract void request(int type, boolean preload);

    protected void onVendorLoaded(AdData ad, boolean preload) {
        if (preload) {
            AdManager.getInstance(context).getLoadStates().get(pos).addAd(ad);
        }
        if (callback != null) {
            callback.onLoaded(ad);
        }
    }

    protected void onVendorNoFill() {
        if (callback != null) {
            callback.onNoFill();
        }
    }

    protected void onVendorFailed(com.facebook.ads.Ad ad, int errorCode) {
        if (callback != null) {
            callback.onFailed(ad, errorCode);
        }
    }
}
