package com.veltatro.global.AD.bean;

public class AdTypes {

    public static final int NATIVE = 1;

    /**
     * The ad format that a placement shows; the lock-screen placement 8 shows native ads, as
     * every placement here does.
     */
    public static int getAdType(int pos) {
        return NATIVE;
    }
}
