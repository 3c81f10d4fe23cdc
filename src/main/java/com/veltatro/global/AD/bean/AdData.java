package com.veltatro.global.AD.bean;

/**
 * One loaded ad: the vendor's code (AdCodeMapper) and the vendor's ad object.
 */
public class AdData {

    public int adCode;

    public Object ad;

    public AdData(int adCode, Object ad) {
        this.adCode = adCode;
        this.ad = ad;
    }
}
