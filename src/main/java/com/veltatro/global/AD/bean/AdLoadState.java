package com.veltatro.global.AD.bean;

import java.util.LinkedList;

/**
 * A placement's preload: whether a load is in flight, and the loaded ads waiting to be shown.
 */
public class AdLoadState {

    private int placement;
    private boolean loading;
    private final LinkedList<AdData> ads = new LinkedList<AdData>();

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void addAd(AdData ad) {
        ads.add(ad);
    }

    /**
     * The oldest waiting ad, taken out when remove is true; null when none waits.
     */
    public AdData pollAd(boolean remove) {
        return remove ? ads.poll() : ads.peek();
    }
}
