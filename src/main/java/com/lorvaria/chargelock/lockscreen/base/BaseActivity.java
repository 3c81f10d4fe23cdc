/*
 * Base for lock-screen activities: it drops the title bar, registers the window with ViewServer in
 * debug builds, records whether onDestroy has run, and holds an optional AlertDialog that is
 * dismissed and released on destroy. Subclasses hook resume through onActivityResumed.
 */
package com.lorvaria.chargelock.lockscreen.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.lorvaria.chargelock.i.DebugUtils;

public abstract class BaseActivity extends AppCompatActivity implements IDialogLoading {
    protected AlertDialog mDialog;
    private boolean mIsDestory;

    public boolean isDestory() {
        return mIsDestory;
    }

    protected boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void showDialog() {
        // Skips the work once the activity is finishing or onDestroy has run.
        if (!isDestory() && !isFinishing()) {

        }
    }

    @Override
    public void hideDialog() {
        if (isDialogShow()) {
            mDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugUtils.isDebug()) {
            ViewServer.get(this).addWindow(this);
        }
        // This runs after super.onCreate but before any subclass setContentView. That order is
        // required for the no-title request to take effect.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugUtils.isDebug()) {
            ViewServer.get(this).setFocusedWindow(this);
        }
        onActivityResumed();
    }

    protected void onActivityResumed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void setDialogMessage(String message){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the dialog cleanup below, so isDestory already reports true to
        // anything the dismissal triggers.
        mIsDestory = true;
        if (DebugUtils.isDebug()) {
            ViewServer.get(this).removeWindow(this);
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
