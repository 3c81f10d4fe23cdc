/*
 * Starts the real application under Robolectric against a local config server and checks what its
 * start does. It preloads ads for placement 8 and fetches the remote config, whose answer is saved
 * to the settings preferences, applied to the ad controls and the A/B group, and announced by a
 * broadcast. That broadcast marks a handled fetch, so each test first waits for the start's
 * broadcast and clears the list before its own request. A refused or partial answer must leave the
 * stored values as they were.
 */
package com.veltatro.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.veltatro.global.AD.AdManager;
import com.veltatro.global.AD.bean.AdLoadState;
import com.veltatro.global.RemoteConfigLoader;
import com.veltatro.setting.data.SettingsStore;
import com.veltatro.util.abtest.AbTestManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import appcenter.ConfigServer;

/**
 * The app's start, with the stand-in config server (stubs/) on the port of config_server_url.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplockerApplicationTest {

    /**
     * One server for the whole class, on port 8765, answering with stubs/appcenter/config.json;
     * each test's new application fetches from it at start.
     */
    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ConfigServer(8765, "stubs/appcenter/config.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetSingletons();
    }


    @Test
    public void startPreloadsPlacement8AndAppliesRemoteConfig() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplockerApplication);
        AdLoadState state = AdManager.getInstance(app).getLoadStates().get(8);
        // Depending on whether the main looper has run yet, the preload is either still running or
        // already holds an ad; either state shows that the start asked for placement 8.
        assertTrue(state.isLoading() || state.pollAd(false) != null);

        // The push broadcast is sent once the remote config has been handled, so the checks below
        // run only after it.
        AppTestSupport.idleUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        SharedPreferences prefs = app.getSharedPreferences("settings", 0);
        assertEquals(3600, prefs.getInt("interval", -1));
        assertNotNull(AdManager.getInstance(app).getAdControl(3));
        assertTrue(AbTestManager.getInstance(app).getGroup().matches(1, 1));
        Intent push = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.veltatro.action.pushreceiver", push.getAction());
        assertTrue(push.getStringExtra("ad_ctrl").contains("remote_admob_3"));
        assertEquals(1, new JSONObject(push.getStringExtra("ab_test")).getInt("group"));
    }

    @Test
    public void requestWithWrongSignIsRefusedAndChangesNothing() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.idleUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        // Clears the start's broadcast, so any broadcast seen later could only come from the
        // forged request.
        shadowOf(app).clearBroadcastIntents();
        // Sets values that differ from the server's config: interval 60 instead of 3600, and
        // controls for placement 5 only. Any change made by the refused request would therefore
        // show.
        SettingsStore.getInstance(app).saveInterval(60);
        SettingsStore.getInstance(app).commit();
        AdManager.getInstance(app).updateControls("[{\"pos\": 5, \"vendor\": \"baidu\", \"ad_id\": \"b5\"}]");

        new RemoteConfigLoader() {
            @Override
            protected JSONObject signParams(JSONObject body) throws JSONException {
                // Signs the body as usual, then overwrites sign, so the server's check fails and
                // it answers 403.
                return super.signParams(body).put("sign", "forged");
            }
        }.fetchRemoteConfig();
        // The refused answer shows only as a log line under tag lanfeng that starts with remote
        // error.
        AppTestSupport.idleUntil(() -> ShadowLog.getLogsForTag("lanfeng").stream()
                .anyMatch(log -> log.msg.startsWith("remote error")));
        AppTestSupport.idleUntil(() -> true);

        assertEquals(60, app.getSharedPreferences("settings", 0).getInt("interval", -1));
        assertNull(AdManager.getInstance(app).getAdControl(3));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void responseWithoutIntervalKeepsTheStoredInterval() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.idleUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        shadowOf(app).clearBroadcastIntents();
        Path config = Files.createTempFile("config", ".json");
        Files.write(config, "{\"ab_ctrl\": {\"group\": 1}}".getBytes(StandardCharsets.UTF_8));
        // A second server on 8766 whose config holds ab_ctrl but no interval; buildUrl is
        // overridden to rewrite the port so the request reaches it.
        ConfigServer noInterval = new ConfigServer(8766, config.toString());
        try {
            new RemoteConfigLoader() {
                @Override
                protected String buildUrl(int action) {
                    return super.buildUrl(action).replace(":8765/", ":8766/");
                }
            }.fetchRemoteConfig();
            AppTestSupport.idleUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        } finally {
            noInterval.stop();
            Files.delete(config);
        }
        // The start's fetch saved 3600, and it stays because the answer had no interval to replace
        // it.
        assertEquals(3600, app.getSharedPreferences("settings", 0).getInt("interval", -1));
    }
}
