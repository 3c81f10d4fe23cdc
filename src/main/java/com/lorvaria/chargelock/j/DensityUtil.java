/*
 * Converts dp to whole pixels by the system display density, adding 0.5 before truncation: 10dp at
 * density 1.5 gives 15.
 */
package com.lorvaria.chargelock.j;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to pixels.
     */
    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
