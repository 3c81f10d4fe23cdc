package com.lorvaria.chargelock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the clean-finish ad, inflated from lc_show_ad_view.
 */
public class CleanFinishAdView extends FrameLayout {

    public CleanFinishAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
