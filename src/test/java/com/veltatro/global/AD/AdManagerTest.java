/*
 * Exercises the ad manager end to end. It covers how placement controls are loaded at start,
 * replaced and saved; how a request walks a placement's vendors and reports start, data and error
 * to that placement's listener; and how a preloaded ad is handed out. The ad classes answer on the
 * main looper, so every load needs idle() before any result arrives. tearDown drops the singletons
 * so each test starts with a fresh manager and store.
 */
package com.veltatro.global.AD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veltatro.applocker.AppTestSupport;
import com.veltatro.global.AD.bean.AdCodeMapper;
import com.veltatro.global.AD.bean.AdData;
import com.veltatro.global.AD.bean.AdTypes;
import com.veltatro.global.AD.loader.AdLoader;
import com.veltatro.global.AD.loader.AdLoaderFactory;
import com.veltatro.global.AD.loader.AdmobAdLoader;
import com.veltatro.global.AD.loader.BaiduAdLoader;
import com.veltatro.global.AD.loader.FacebookAdLoader;
import com.veltatro.setting.data.SettingsStore;
import com.veltatro.util.FileUtils;
import com.veltatro.util.abtest.AbTestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Listener callbacks in the order they came, written as start, data:<code>, error:<message> or
     * loaded.
     */
    private final List<String> events = new ArrayList<String>();

    private final AdManager.AdListener listener = new AdManager.AdListener() {
        @Override
        public void onAdData(AdData data) {
            events.add("data:" + data.adCode);
        }

        @Override
        public void onAdError(String error) {
            events.add("error:" + error);
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            events.add("loaded");
        }

        @Override
        public void onAdStart() {
            events.add("start");
        }
    };

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetSingletons();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlsAtStartComeFromStoredJsonElseFromBundledCtrl() throws Exception {
        // nothing was stored before this test's start: the bundled ctrl is applied and saved
        assertNotNull(AdManager.getInstance(app).getAdControl(8));
        SettingsStore.getInstance(app).commit();
        // The stored JSON equals the bundled ctrl file, which shows that the start saved what it
        // applied.
        assertEquals(FileUtils.readConfig(app, "ctrl"), SettingsStore.getInstance(app).getAdControlJson());

        SettingsStore.getInstance(app).saveAdControlJson("[{\"pos\": 5, \"vendor\": \"baidu\", \"ad_id\": \"b5\"}]");
        SettingsStore.getInstance(app).commit();
        // Dropping the singletons makes the next getInstance build a new manager. It finds stored
        // JSON with only placement 5 and uses it instead of the bundled ctrl, so placement 8 is
        // gone.
        AppTestSupport.resetSingletons();
        AdManager restarted = AdManager.getInstance(app);
        assertNotNull(restarted.getAdControl(5));
        assertNull(restarted.getAdControl(8));
    }

    @Test
    public void updateControlsAppliesAndSavesOnlyValidArrays() {
        AdManager manager = AdManager.getInstance(app);
        String json = "[{\"pos\": 5, \"disabled\": true}]";
        manager.updateControls(json);
        // Each bad input is ignored: an empty string, an empty array and an entry without pos. The
        // first array stays applied and saved, so placement 5 stays disabled, and 8, dropped when
        // that array replaced the bundled set, stays absent.
        for (String bad : new String[]{"", "[]", "[{\"vendor\": \"baidu\"}]"}) {
            manager.updateControls(bad);
        }
        SettingsStore.getInstance(app).commit();
        assertTrue(manager.getAdControl(5).isDisabled());
        assertNull(manager.getAdControl(8));
        assertEquals(json, SettingsStore.getInstance(app).getAdControlJson());
    }

    @Test
    public void requestAdOnConfiguredPlacementStartsThenDeliversData() {
        AdManager manager = AdManager.getInstance(app);
        manager.updateControls("[{\"pos\": 5, \"vendor\": \"facebook\", \"ad_id\": \"fb5\"}]");
        manager.addListener(5, listener);
        // The facebook ad answers on the main looper, so start and then data with the facebook
        // code appear only after idle().
        manager.requestAd(null, 5);
        idle();
        assertEquals(Arrays.asList("start", "data:" + AdCodeMapper.FACEBOOK), events);
    }

    @Test
    public void preloadedAdIsDeliveredByTheNextRequestWithoutALoad() {
        AdManager manager = AdManager.getInstance(app);
        // A batch gives one placement's vendors in order, and the load moves on to the next vendor
        // when one fails.
        manager.updateControls("[{\"pos\": 5, \"batch\": [{\"vendor\": \"facebook\", \"ad_id\": \"\"},"
                + " {\"vendor\": \"Admob\", \"ad_id\": \"am5\"}]},"
                + " {\"pos\": 6, \"disabled\": true, \"vendor\": \"baidu\", \"ad_id\": \"b6\"}]");
        // Placement 6 is disabled, so no slot is started. Placement 5's first request starts a
        // load, and a second request while it runs is refused.
        assertFalse(manager.requestAdSlot(6, AdTypes.NATIVE));
        assertTrue(manager.requestAdSlot(5, AdTypes.NATIVE));
        assertFalse(manager.requestAdSlot(5, AdTypes.NATIVE));
        idle(); // facebook has no fill, Admob loads
        assertEquals(AdCodeMapper.ADMOB, manager.getLoadStates().get(5).pollAd(false).adCode);

        manager.addListener(5, listener);
        // The request finds the Admob ad already held for placement 5 and delivers it after start,
        // leaving the load state empty.
        manager.requestAd(null, 5);
        idle();
        assertEquals(Arrays.asList("start", "data:" + AdCodeMapper.ADMOB), events);
        assertNull(manager.getLoadStates().get(5).pollAd(false));
    }

    @Test
    public void unconfiguredPlacementWalksTheDefaultVendorsThenErrors() {
        // createFallbackLoader takes the loader tried last and returns the next default vendor:
        // none gives facebook, then Admob, then baidu, and after baidu null ends the chain.
        AdLoader facebook = AdLoaderFactory.createFallbackLoader(null, app, 5);
        AdLoader admob = AdLoaderFactory.createFallbackLoader(facebook, app, 5);
        AdLoader baidu = AdLoaderFactory.createFallbackLoader(admob, app, 5);
        assertTrue(facebook instanceof FacebookAdLoader && admob instanceof AdmobAdLoader
                && baidu instanceof BaiduAdLoader);
        assertNull(AdLoaderFactory.createFallbackLoader(baidu, app, 5));

        AdManager manager = AdManager.getInstance(app);
        manager.addListener(5, listener);
        // With no control for placement 5, the request walks that chain. Each vendor reports one
        // start, three in all, and once none has filled, a single error with empty text follows.
        manager.requestAd(null, 5);
        idle();
        assertEquals(Arrays.asList("start", "start", "start", "error:"), events);
    }

    @Test
    public void abGroupOutsideZeroToOneStopsTheLoadWithNoListenerTold() {
        AdManager manager = AdManager.getInstance(app);
        // Group 2 lies outside 0 to 1. The empty update that follows must leave it there, since
        // the request on placement 8 then produces no callback at all.
        AbTestManager.getInstance(app).updateConfig("{\"group\": 2}");
        AbTestManager.getInstance(app).updateConfig("");
        manager.addListener(8, listener);
        manager.requestAd(null, 8);
        idle();
        assertTrue(events.isEmpty());
    }
}
