/*
 * Sends a signed JSON request for remote control settings through a Volley queue and spreads the
 * reply to the app. A reply's interval is saved if present, the ad and A/B strings are handed to
 * AdManager and AbTestManager on the application handler and broadcast, and the settings are
 * committed. Failed responses are only logged, and an exception while building the request is
 * printed and drops the request.
 */
package com.veltatro.global;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltatro.applocker.ApplockerApplication;
import com.veltatro.base.net.BaseRemoteLoader;
import com.veltatro.base.net.JsonRequest;
import com.veltatro.base.net.RequestQueueFactory;
import com.veltatro.global.AD.AdManager;
import com.veltatro.util.Logger;
import com.veltatro.util.abtest.AbTestManager;
import com.veltatro.setting.data.SettingsStore;

import org.json.JSONObject;

public class RemoteConfigLoader extends BaseRemoteLoader {

    public RemoteConfigLoader() {
        this.requestQueue = RequestQueueFactory.newQueue(appContext);
    }

    @Override
    protected String getServiceName() {
        return "locker_appcenter_service";
    }

    public void fetchRemoteConfig() {
        String url = buildUrl(3);
        Logger.debug("lanfeng", "remote url:" + url);
        try {
            // The request body is signed as a whole before it is sent.
            JSONObject request = signParams(buildRequestBody());

            JsonRequest jsonObjectRequest = new JsonRequest(url,
                    request,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.debug("lanfeng", "remote :" + response);
                            // optString returns an empty string for a missing key, so a reply
                            // without ad_ctrl makes updateControls fail to parse and show its
                            // error toast.
                            final String adCtrl = response.optString("ad_ctrl");
                            final String abCtrl = response.optString("ab_ctrl");

                            // 保存下发的间隔
                            int intervalSec = response.optInt("interval", -1);
                            // -1 is both the default and the skip marker, so a missing interval,
                            // or one sent as -1, leaves the saved value unchanged.
                            if (intervalSec != -1) {
                                SettingsStore.getInstance(appContext).saveInterval(intervalSec);
                            }

                            Logger.debug("lanfeng", "remote adCtrl:" + adCtrl);
                            Logger.debug("lanfeng", "remote abTestCtrl:" + abCtrl);

                            applyControls(adCtrl, abCtrl);
                            // Called in this callback without waiting for the posted applyControls
                            // Runnable.
                            SettingsStore.getInstance(appContext).commit();
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.debug("lanfeng", "remote error:" + error.getMessage());
                        }
                    }
            );

            requestQueue.add(jsonObjectRequest);

        } catch ( Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The updates and the broadcast run together on the application handler; the broadcast carries
     * the same two strings so receivers can apply them too.
     */
    private void applyControls(final String adCtrl, final String abCtrl) {
        ApplockerApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance(ApplockerApplication.getAppContext()).updateControls(adCtrl);
                AbTestManager.getInstance(ApplockerApplication.getAppContext()).updateConfig(abCtrl);

                Intent intent = new Intent("com.veltatro.action.pushreceiver");
                intent.putExtra("ad_ctrl", adCtrl);
                intent.putExtra("ab_test", abCtrl);
                ApplockerApplication.getAppContext().sendBroadcast(intent);
            }
        });
    }
}
