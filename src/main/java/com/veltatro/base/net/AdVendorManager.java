package com.veltatro.base.net;

/**
 * The ad vendor forced for testing; "" leaves every vendor in play.
 */
public class AdVendorManager {

    private static final AdVendorManager instance = new AdVendorManager();

    private final String currentVendor = "";

    public static AdVendorManager getInstance() {
        return instance;
    }

    public String getCurrentVendor() {
        return currentVendor;
    }
}
