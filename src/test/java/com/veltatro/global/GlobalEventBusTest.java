/*
 * Checks that the global event bus routes each send only to the handlers registered under that
 * event id, and how each send method fills the message it delivers.
 */
package com.veltatro.global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalEventBusTest {

    private final List<String> received = new ArrayList<String>();

    private Handler recorder(final String name) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(name + " " + msg.what + "/" + msg.arg1 + "/" + msg.arg2 + "/" + msg.obj);
            }
        };
    }

    @Test
    public void handlersReceiveEachKindOfSendForTheirEventOnly() {
        GlobalEventBus bus = GlobalEventBus.getInstance();
        bus.dispatchHandler(7001, recorder("a"));
        // The handler for 7002 is never called, as no entry starting with other is expected.
        bus.dispatchHandler(7002, recorder("other"));

        // sendIntEvent gives what 7001 and arg1 5. sendMessage delivers the given message with its
        // own what 42. sendToHandler with null gives a bare what 7001. The delayed send with obj 9
        // is held for 100 ms, so idle() alone shows only three entries.
        bus.sendIntEvent(7001, 5);
        bus.sendMessage(7001, Message.obtain(null, 42, 1, 2, "x"));
        bus.sendDelayedEvent(7001, 100, 9L);
        bus.sendToHandler(7001, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a 7001/5/0/null", "a 42/1/2/x", "a 7001/0/0/null"), received);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("a 7001/0/0/9", received.get(3));
        assertEquals(4, received.size());
    }
}
