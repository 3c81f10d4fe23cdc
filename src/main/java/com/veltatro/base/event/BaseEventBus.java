package com.veltatro.base.event;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Sends each event to every handler registered for it.
 */
public class BaseEventBus {

    private final SparseArray<ArrayList<Handler>> handlers = new SparseArray<ArrayList<Handler>>();

    public synchronized void dispatchHandler(int event, Handler handler) {
        ArrayList<Handler> list = handlers.get(event);
        if (list == null) {
            list = new ArrayList<Handler>();
            handlers.put(event, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    private synchronized ArrayList<Handler> handlersOf(int event) {
        ArrayList<Handler> list = handlers.get(event);
        return list == null ? new ArrayList<Handler>() : new ArrayList<Handler>(list);
    }

    /**
     * what = event, arg1 = param.
     */
    protected void postIntEvent(int event, int param) {
        for (Handler handler : handlersOf(event)) {
            handler.obtainMessage(event, param, 0).sendToTarget();
        }
    }

    /**
     * A copy of the message, with its own what, args and obj.
     */
    protected void postMessage(int event, Message message) {
        for (Handler handler : handlersOf(event)) {
            handler.sendMessage(Message.obtain(message));
        }
    }

    /**
     * what = event, obj = param, after delayMs.
     */
    protected void postDelayedEvent(int event, int delayMs, long param) {
        for (Handler handler : handlersOf(event)) {
            handler.sendMessageDelayed(handler.obtainMessage(event, param), delayMs);
        }
    }

    /**
     * what = event, obj = the object.
     */
    protected void postObject(int event, Object obj) {
        for (Handler handler : handlersOf(event)) {
            handler.obtainMessage(event, obj).sendToTarget();
        }
    }
}
