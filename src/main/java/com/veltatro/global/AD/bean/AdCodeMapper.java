/*
 * Numeric codes for the three ad vendors, and a mapper from a code and placement to a vendor
 * label.
 */
package com.veltatro.global.AD.bean;

public class AdCodeMapper {

    public static final int FACEBOOK = 1;
    public static final int ADMOB = 2;
    public static final int BAIDU = 3;

    /**
     * The vendor's name for that code, with the placement: "facebook_8".
     */
    public static String getSourceName(int pos, int adCode) {
        String vendor;
        // A code outside 1 to 3 maps to "unknown": placement 8 with code 7 gives "unknown_8".
        // Admob keeps its capital A, the same spelling AdLoaderFactory compares.
        switch (adCode) {
            case FACEBOOK:
                vendor = "facebook";
                break;
            case ADMOB:
                vendor = "Admob";
                break;
            case BAIDU:
                vendor = "baidu";
                break;
            default:
                vendor = "unknown";
        }
        return vendor + "_" + pos;
    }
}
