package com.veltatro.base.net;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON POST of the body, answered with a JSON object.
 */
public class JsonRequest extends JsonObjectRequest {

    public JsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
    }
}
