/*
 * Gives Robolectric a concrete activity, built on the app's BaseActivity, to host views under
 * test.
 */
package com.lorvaria.chargelock.lockscreen;

import com.lorvaria.chargelock.lockscreen.base.BaseActivity;

public class TestActivity extends BaseActivity {
}
