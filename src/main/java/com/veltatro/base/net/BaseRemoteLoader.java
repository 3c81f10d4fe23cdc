/*
 * Base for clients of one server service: subclasses name the service, and the helpers build its
 * URL, a body that carries the package name and the current time, and a SHA-256 signature over
 * that body. The signature covers only the fields present when signParams runs, so fields added
 * afterward are unsigned.
 */
package com.veltatro.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.veltatro.applocker.ApplockerApplication;
import com.veltatro.applocker.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A signed JSON request to one service of the app's server, whose base URL is the setting
 * config_server_url.
 */
public abstract class BaseRemoteLoader {

    /**
     * Field initializer runs at construction, so a subclass must be created after the
     * Application's onCreate has set its instance.
     */
    protected Context appContext = ApplockerApplication.getAppContext();

    protected RequestQueue requestQueue;

    protected abstract String getServiceName();

    protected String buildUrl(int action) {
        // No separator is put between the base URL and the service: base B, service svc and action
        // 3 give B followed by svc/3.
        return appContext.getString(R.string.config_server_url) + getServiceName() + "/" + action;
    }

    protected JSONObject buildRequestBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("pkg", appContext.getPackageName());
        body.put("time", System.currentTimeMillis());
        return body;
    }

    protected JSONObject signParams(JSONObject body) throws JSONException {
        // put replaces any earlier sign, and because sign skips that key, signing the same body
        // again gives the same value.
        return body.put("sign", sign(body));
    }

    /**
     * SHA-256, in hex, of the fields other than "sign" as key=value, sorted by key and joined by '&'.
     */
    public static String sign(JSONObject body) {
        ArrayList<String> keys = new ArrayList<String>();
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Excluded so an existing signature never feeds into the new one.
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            // Example: {"time":5,"pkg":"p"} becomes "pkg=p&time=5"; values are rendered by their
            // string form.
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(body.opt(key));
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte, 64 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
