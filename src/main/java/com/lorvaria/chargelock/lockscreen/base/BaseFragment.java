/*
 * Base for pager fragments: tryInit defers setup to a one-time firstInit, a select flag follows
 * page selection, and a destroy flag blocks late initialization.
 */
package com.lorvaria.chargelock.lockscreen.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected boolean mHasInit;
    protected boolean mIsDestory;
    protected boolean mHasSelect;

    abstract public void firstInit();

    public void onNewIntent(Intent intent) {
    }

    abstract public boolean onBackPressed();

    public void onLaunchAppear() {

    }

    public void onPageScrollStateChanged(int position, int scrollState) {
        // 滑动过程中程控制
    }

    public void onUnSelected() {
        mHasSelect = false;
    }

    public void onSelected() {
        mHasSelect = true;
    }

    public void tryInit() {
        // Already initialized or destroyed means nothing to do, so firstInit runs at most once.
        // The flag is set only after firstInit returns, so if firstInit throws, a later tryInit
        // tries again.
        if (mHasInit || mIsDestory) {
            return;
        }
        firstInit();
        mHasInit = true;
    }

    @Override
    public void onDestroy() {
        // Set before super so a tryInit call during teardown does nothing.
        mIsDestory = true;
        super.onDestroy();
    }

    public boolean isDestory() {
        return mIsDestory;
    }

    public boolean hasInit() {
        return mHasInit;
    }

    public boolean hasSelect(){ return mHasSelect;}

    public void setHasSelect(boolean mHasSelect) {
        this.mHasSelect = mHasSelect;
    }
}
