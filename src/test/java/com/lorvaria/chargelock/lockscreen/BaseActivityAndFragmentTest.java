/*
 * Robolectric tests of the lockscreen base classes. In a debuggable app a TestActivity has no
 * action bar, and ViewServer lists it and reports it focused while it lives and forgets it after
 * destroy. BaseFragment.tryInit runs firstInit again after it threw, stops once it succeeded, and
 * skips it once the host activity is destroyed.
 */
package com.lorvaria.chargelock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.lorvaria.chargelock.lockscreen.base.BaseFragment;
import com.veltatro.applocker.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityAndFragmentTest {

    /**
     * Counts firstInit calls; failNext makes only the next call throw.
     */
    public static class TestFragment extends BaseFragment {
        int inits;
        boolean failNext;

        @Override
        public void firstInit() {
            inits++;
            if (failNext) {
                failNext = false;
                throw new IllegalStateException("first init failed");
            }
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetSingletons();
    }

    /**
     * Opens a fresh connection per command because the server answers one command per connection;
     * reading to end of stream works because the server closes the socket after replying.
     */
    private static String viewServer(String command) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 4939)) {
            // Autoflush println sends the line ending that the server's readLine needs.
            new PrintWriter(socket.getOutputStream(), true).println(command);
            StringBuilder reply = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) {
                reply.append(line).append('\n');
            }
            return reply.toString();
        }
    }

    @Test
    public void activityHasNoTitleAndItsWindowIsServedWhileResumedInADebuggableBuild() throws Exception {
        // Marks the app debuggable before the activity is built, as the test name requires.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        // No title means no support action bar.
        assertNull(activity.getSupportActionBar());
        // ViewServer names windows by the activity's class name, so the full TestActivity name
        // must appear.
        assertTrue(viewServer("LIST").contains(TestActivity.class.getName()));
        assertTrue(viewServer("GET_FOCUS").contains(TestActivity.class.getName()));

        controller.pause().stop().destroy();
        assertFalse(viewServer("LIST").contains(TestActivity.class.getName()));
        // Destroy clears the focused window, so GET_FOCUS sends nothing and the reply is empty.
        assertEquals("", viewServer("GET_FOCUS"));
    }

    @Test
    public void firstInitRunsOnceAgainAfterItThrewAndNeverAfterOnDestroy() {
        TestFragment fragment = new TestFragment();
        fragment.failNext = true;
        try {
            // First call throws from firstInit, which is the expected failure.
            fragment.tryInit();
        } catch (IllegalStateException expected) {
        }
        fragment.tryInit();
        fragment.tryInit();
        // 2 counts the failed call and the successful one; the third tryInit made no call.
        assertEquals(2, fragment.inits);

        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestFragment destroyed = new TestFragment();
        // commitNow attaches the fragment synchronously, before the activity is destroyed.
        controller.get().getSupportFragmentManager().beginTransaction().add(destroyed, "f").commitNow();
        controller.pause().stop().destroy();
        destroyed.tryInit();
        // Zero: after destroy, tryInit never reaches firstInit.
        assertEquals(0, destroyed.inits);
    }
}
