/*
 * Drives the lock screen's clean-result view inside a Robolectric activity. setUp fixes the
 * device's available memory, builds the view and records what the global event bus delivers for
 * event 200000. The tests then check the texts and visibilities that setCleanData produces, and
 * the message that reaches the bus when the view is closed.
 */
package com.lorvaria.chargelock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvaria.chargelock.R;
import com.lorvaria.chargelock.lockscreen.view.LockScreenAdBoostView;
import com.veltatro.applocker.AppTestSupport;
import com.veltatro.global.GlobalEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenAdBoostViewTest {

    private TestActivity activity;

    private LockScreenAdBoostView view;

    /**
     * Copies of the messages the bus hands to the event 200000 handler, kept in arrival order.
     */
    private final List<Message> closed = new ArrayList<Message>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(TestActivity.class);
        // Available memory is fixed at 1700 MB before the view is built, so the percentages
        // asserted below are computed against a known amount rather than Robolectric's default.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1700L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        view = new LockScreenAdBoostView(activity);
        activity.setContentView(view);
        GlobalEventBus.getInstance().dispatchHandler(200000, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Looper recycles a message once handleMessage returns, so a copy is kept; without
                // it the asserts could not read what and obj afterwards.
                closed.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetSingletons();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return view.findViewById(id).getVisibility();
    }

    @Test
    public void showsFreedMemoryAndSpeedUp() {
        view.setCleanData(300);
        assertEquals("300MB", text(R.id.tv_ramFreed));
        assertEquals("15%", text(R.id.tv_faster));
        assertEquals(View.VISIBLE, visibility(R.id.tv_faster));

        view.hideAdView();
        assertEquals(View.GONE, visibility(R.id.clean_finish_ad_view));
        view.showAdView();
        assertEquals(View.VISIBLE, visibility(R.id.clean_finish_ad_view));
    }

    @Test
    public void speedUpOfOnePercentOrLessShowsTheNoneMessageOnly() {
        view.setCleanData(18); // 1%
        assertEquals(activity.getString(R.string.desk_clean_none_less), text(R.id.tv_fasterInfo));
        assertEquals(View.GONE, visibility(R.id.tv_faster));
        assertEquals(View.GONE, visibility(R.id.tv_ramFreed));
        assertEquals(View.GONE, visibility(R.id.tv_ramInfo));
    }

    @Test
    public void closeButtonAndBackKeyPostTheViewToTheBusAfterTheFade() {
        view.setCleanData(300);
        // Runs the main looper 1.5 s ahead, so timed work started by setCleanData has finished
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.findViewById(R.id.bt_close).performClick();
        // Closing waits for a fade, so nothing reaches the bus at once. After 500 ms more, exactly
        // one message arrives, with what 160018 and the view itself as obj, even though the
        // handler was registered under 200000.
        assertEquals(0, closed.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, closed.size());
        assertEquals(160018, closed.get(0).what);
        assertSame(view, closed.get(0).obj);

        // A back key down takes the same path as the close button and, after the same 500 ms, adds
        // a second message with the view as obj.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, closed.size());
        assertSame(view, closed.get(1).obj);
        view.destroy();
    }
}
