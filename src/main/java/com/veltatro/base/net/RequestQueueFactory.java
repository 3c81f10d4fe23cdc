/*
 * Creates a Volley request queue for the given context; each call builds and starts a separate
 * queue.
 */
package com.veltatro.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueFactory {

    /**
     * A started Volley queue.
     */
    public static RequestQueue newQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
