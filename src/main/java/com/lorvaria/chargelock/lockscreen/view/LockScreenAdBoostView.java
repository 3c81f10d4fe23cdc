/*
 * Shows a post-clean result card with an ad slot on the lock screen, reporting freed memory and an
 * estimated speed-up. Nothing is inflated until setCleanData stores the amount and runs init. init
 * inflates the layout, fills the texts and waits for the first layout pass to play an entrance
 * that slides the card up and then grows it. Closing by button or back key fades the content out;
 * when the fade ends, a message carrying this view is posted to GlobalEventBus. destroy clears the
 * view animation and removes an AdManager listener.
 */
package com.lorvaria.chargelock.lockscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b.DisplayImageOptions;
import com.d.a.b.c.RoundedBitmapDisplayer;
import com.lorvaria.chargelock.R;
import com.lorvaria.chargelock.j.DensityUtil;
import com.lorvaria.chargelock.lockscreen.util.TaskManager;
import com.lorvaria.chargelock.services.a.BaseView;
import com.lorvaria.chargelock.view.CleanFinishAdView;
import com.veltatro.global.AD.AdManager;
import com.veltatro.global.GlobalEventBus;

public class LockScreenAdBoostView extends BaseView implements View.OnKeyListener {
    private Context mContext;

    private RelativeLayout mAdMobContainer;

    private CleanFinishAdView mAdView;

    private boolean isAdView = true;

    //清理了多少内存
    private int mCleanMem;

    //释放的内存
    private TextView mRamFreed;
    //加快了百分之多少
    private TextView mFaster;
    //释放内存info
    private TextView mRamInfo;
    //加快了百分比Info
    private TextView mFasterInfo;
    //关闭按钮
    private ImageView mClose;
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .b(true).a();
    private DisplayImageOptions mIconOptions = new DisplayImageOptions.Builder()
            .a(new RoundedBitmapDisplayer(DensityUtil.dp(3.0F)))
            .b(true).a();

    /**
     * Timings are in ms. The slide-up lasts mYtime, and the height growth lasts mScaleTime,
     * starting mDelayTime (500) after the slide-up. The two overlap for 300 ms and the whole
     * entrance ends at 1300 ms.
     */
    private long mYtime = 800;
    private long mScaleTime = 800;
    private long mDelayTime = mYtime - 300;

    public LockScreenAdBoostView(Context context) {
        this(context, null);
        // Only this constructor registers the key listener. dispatchKeyEvent handles back on
        // either path.
        setOnKeyListener(this);
    }

    public LockScreenAdBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    //根动画层
    private View mRoot;
    //清理文字View
    private View mCleanTip;
    //内容区域
    private View mContentLayout;

    private void init() {
        initTipsView();
        initAdView();
    }

    private void initTipsView() {
        // The layout is inflated with attachToRoot false and added by hand, so the findViewById
        // calls below find views inside this new child tree.
        mContentLayout = LayoutInflater.from(mContext).inflate(R.layout.lc_show_ad_view, this, false);
        addView(mContentLayout);

        mRoot = findViewById(R.id.ad_view_root);
        mCleanTip = findViewById(R.id.clean_tip);
        mRamFreed = findViewById(R.id.tv_ramFreed);
        mFaster = findViewById(R.id.tv_faster);
        mClose = findViewById(R.id.bt_close);
        mRamInfo = findViewById(R.id.tv_ramInfo);
        mFasterInfo = findViewById(R.id.tv_fasterInfo);
        setCleanMem(mCleanMem);
        setFaster(mCleanMem);

        setOnCloseClick();
        // Measured heights are zero before layout, so showSelf waits for the first global layout.
        // The listener then unregisters itself so the entrance plays once per init.
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showSelf();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setCleanData(int cleanMem) {
        // Every view field stays null until this runs. Each call inflates and adds another content
        // layout.
        mCleanMem = cleanMem;
        init();
    }

    private void initAdView() {
        mAdView = findViewById(R.id.clean_finish_ad_view);

        mAdMobContainer = findViewById(R.id.clean_admob_container);
    }

    public boolean getIsAdView() {
        return isAdView;
    }

    private void setCleanMem(int cleanMem) {
        mRamFreed.setText(cleanMem + "MB");
    }

    private void setFaster(int cleanMem) {
        // Computes freed memory as a percentage of available plus freed. For example, cleanMem 200
        // with 800 available gives 200*100/1000 = 20, shown as "20%". The multiply by 100 happens
        // in int arithmetic before the division.
        final int faster = (int) (cleanMem * 100 / (TaskManager.getInstance().getAvailMemory() + cleanMem));

        // At 0 or 1 percent, the number rows are hidden and only the fallback string shows. For
        // example, 5 freed with 995 available gives 500/1000, cast to 0.
        if (faster <= 1) {
            mFasterInfo.setText(R.string.desk_clean_none_less);
            mFaster.setVisibility(View.GONE);
            mRamFreed.setVisibility(View.GONE);
            mRamInfo.setVisibility(View.GONE);
        } else {
            mFaster.setText(faster + "%");
            mFaster.setVisibility(View.VISIBLE);
            mRamFreed.setVisibility(View.VISIBLE);
            mRamInfo.setVisibility(View.VISIBLE);
        }
    }

    private void setOnCloseClick() {
        mClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideself();
            }
        });
    }


    public void showAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(VISIBLE);
        }
    }

    public void hideAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(GONE);
        }
    }

    public void hideResultView() {
        hideself();
    }

    public View getContentLayout() {
        return mContentLayout;
    }


    @Override
    public int getID() {
        return 5;
    }

    public CleanFinishAdView getAdView() {
        return mAdView;
    }

    public RelativeLayout getAdMobContainer() {
        return mAdMobContainer;
    }

    private void showSelf() {
        final int startHeight = mCleanTip.getMeasuredHeight();
        final int endHeight = mRoot.getMeasuredHeight();
        // Bottom-aligns the collapsed card. For example, a 200 px tip in a 1000 px root gives an
        // 800 px top margin, so only the tip's height shows at the bottom.
        final int startTopMargin = endHeight - startHeight;
        if (isAdView) {
            // Both animators write into this one params object and reapply it, so each frame
            // carries the other animator's latest value as well.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRoot.getLayoutParams();
            params.height = startHeight;
            params.topMargin = startTopMargin;
            mRoot.setLayoutParams(params);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(startTopMargin, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = animation.getAnimatedFraction();
                    // Uses the animated fraction instead of the int value. In the example above,
                    // the margin goes from 800 to 400 at fraction 0.5 and reaches 0 at the end.
                    params.topMargin = (int) (startTopMargin * (1 - currentValue));
                    mRoot.setLayoutParams(params);
                }
            });
            valueAnimator.setDuration(mYtime);

            ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
            animator.setDuration(mScaleTime);
            animator.setStartDelay(mDelayTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = animation.getAnimatedFraction();
                    // Height grows linearly from the tip height to the full height. With 200 and
                    // 1000, fraction 0.25 gives 400 px.
                    params.height = (int) (startHeight + currentValue * (endHeight - startHeight));
                    mRoot.setLayoutParams(params);
                }
            });
            valueAnimator.start();
            animator.start();
        }
    }

    private void hideself() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lockersdk_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted only after the fade completes, with this view in obj.
                Message message = Message.obtain(null, 160018);
                message.obj = LockScreenAdBoostView.this;
                GlobalEventBus.getInstance().sendMessage(200000, message);
            }
        });
        mContentLayout.startAnimation(animation);
    }

    @Override
    public void destroy() {
        clearAnimation();
        AdManager.getInstance(mContext).removeListener(8, null);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed, and it starts the fade-out. Other keys return false so
        // they keep propagating.
        boolean interrupt = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideself();
                break;
            default:
                interrupt = false;
        }
        return interrupt;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back never reaches super.dispatchKeyEvent, so the OnKeyListener set in the constructor
        // does not see it here. Both down and up are consumed, but hideself runs only on
        // ACTION_DOWN, so one press starts one fade.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                hideself();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
