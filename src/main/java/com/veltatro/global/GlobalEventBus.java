/*
 * A process-wide singleton over BaseEventBus; the send methods forward to the base post methods
 * unchanged. Only dispatchHandler adds behavior: it is synchronized on the bus instance.
 */
package com.veltatro.global;

import android.os.Handler;
import android.os.Message;

import com.veltatro.base.event.BaseEventBus;

public class GlobalEventBus extends BaseEventBus {
    /**
     * Set by double-checked locking in getInstance; volatile so the published instance is fully
     * built.
     */
    private static volatile GlobalEventBus instance;

    private GlobalEventBus() {
    }

    public static GlobalEventBus getInstance() {
        if (instance == null) {
            synchronized (GlobalEventBus.class) {
                if (instance == null) {
                    instance = new GlobalEventBus();
                }
            }
        }
        return instance;
    }

    public void sendIntEvent(int event, int param) {
        postIntEvent(event, param);
    }

    public void sendMessage(int event, Message message) {
        postMessage(event, message);
    }

    public void sendDelayedEvent(int event, int delay, long param) {
        postDelayedEvent(event, delay, param);
    }

    public void sendToHandler(int event, Handler handler) {
        postObject(event, handler);
    }

    /**
     * Synchronized so concurrent dispatchHandler calls on this bus run one at a time.
     */
    @Override
    public synchronized void dispatchHandler(int event, Handler handler) {
        super.dispatchHandler(event, handler);
    }
}
