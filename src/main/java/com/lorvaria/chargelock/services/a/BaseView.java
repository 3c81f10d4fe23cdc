/*
 * Abstract FrameLayout base, inflatable through the attribute constructor, whose subclasses must
 * supply an int id and a destroy step.
 */
package com.lorvaria.chargelock.services.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseView extends FrameLayout {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getID();

    public abstract void destroy();
}
