/*
 * Runs ad loading for numbered placement positions (pos) and reports results to listeners
 * registered per position. Per-position controls come from JSON saved in SettingsStore, from the
 * bundled "ctrl" config on first run, or from updateControls, and they decide which AdLoader each
 * step of a fallback chain gets. requestAdSlot starts a background chain that moves to the next
 * loader on no-fill and uses an AdLoadState per position so only one chain runs at a time.
 * requestAd is the display path: it checks the A/B group, tells listeners loading started, serves
 * a cached ad from loadStates if one is there, and otherwise loads and then runs show, destroy or
 * reload on the loader. Every listener callback is posted to the application handler, so control
 * beans are changed only when those Runnables run, not when notify is called.
 */
package com.veltatro.global.AD;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.veltatro.applocker.ApplockerApplication;
import com.veltatro.base.net.AdVendorManager;
import com.veltatro.stats.AdEventTracker;
import com.veltatro.stats.Analytics;
import com.veltatro.flags.FeatureFlags;
import com.veltatro.global.AD.loader.AdLoadCallback;
import com.veltatro.global.AD.loader.AdLoader;
import com.veltatro.global.AD.loader.AdLoaderFactory;
import com.veltatro.global.AD.loader.BaiduAdLoader;
import com.veltatro.global.AD.loader.AdmobAdLoader;
import com.veltatro.global.AD.loader.FacebookAdLoader;
import com.veltatro.global.AD.bean.AdPlacementConfig.AdBatchItem;
import com.veltatro.global.AD.bean.AdCodeMapper;
import com.veltatro.global.AD.bean.AdControlBean;
import com.veltatro.global.AD.bean.AdControlStore;
import com.veltatro.global.AD.bean.AdData;
import com.veltatro.global.AD.bean.AdLoadState;
import com.veltatro.global.AD.bean.AdPlacementConfig;
import com.veltatro.global.AD.bean.AdTypes;
import com.veltatro.global.StoragePaths;
import com.veltatro.util.FileUtils;
import com.veltatro.util.Logger;
import com.veltatro.util.ProcessUtils;
import com.veltatro.util.ToastUtils;
import com.veltatro.util.abtest.AbTestGroup;
import com.veltatro.util.abtest.AbTestManager;
import com.veltatro.setting.data.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

// 单例，负责广告的业务逻辑
public class AdManager {

    /**
     * Set once by the double-checked lock in getInstance; volatile so other threads see a fully
     * built instance.
     */
    private static volatile AdManager instance;

    /**
     * Read once when the class initialises, from FeatureFlags.isEnabled(); it gates the vendor
     * override in createAdLoader and the batch toast.
     */
    private static final boolean adFeatureEnabled = FeatureFlags.isEnabled();

    /**
     * Holds per-position controls and placement configs; both the constructor and updateControls
     * refill it through update(JSONArray).
     */
    private AdControlStore adControlStore = new AdControlStore();

    /**
     * The list for a position is created lazily in addListener; a position without listeners has
     * no entry, and every notifier then does nothing.
     */
    private HashMap<Integer, ArrayList<AdListener>> adListeners = new HashMap();

    /**
     * Keyed by position; an entry is created by requestAdChain once it gets a loader, and
     * loadAdWithFallback reads it for cached ads.
     */
    private SparseArray<AdLoadState> loadStates = new SparseArray<AdLoadState>();

    /**
     * The application context, not the caller's, so the singleton does not keep an Activity alive.
     */
    private Context appContext;

    private AdManager(Context context) {
        // The context argument must be non-null, because getApplicationContext is called on it
        // directly.
        this.appContext = context.getApplicationContext();
        // 先从存储空间读取配置
        loadControlsFromStorage();
    }

    /**
     * A listener already in the list for this position, as judged by equals, is not added twice,
     * so it gets each callback once.
     */
    public void addListener(int pos, AdListener ls) {
        if (adListeners.get(pos) == null) {
            adListeners.put(pos, new ArrayList<AdListener>());
        }
        if (!adListeners.get(pos).contains(ls)) {
            adListeners.get(pos).add(ls);
        }
    }

    /**
     * Removing from a position with no list does nothing; an emptied list stays in the map.
     */
    public void removeListener(int pos, AdListener ls) {
        if (adListeners.get(pos) != null) {
            adListeners.get(pos).remove(ls);
        }
    }

    /**
     * Stored JSON wins; otherwise the bundled "ctrl" config is parsed and saved, so the next start
     * takes the first branch. Any exception, such as invalid JSON, is swallowed and leaves the
     * store as it was.
     */
    private void loadControlsFromStorage() {
        if (appContext != null) {
            try {
                if (SettingsStore.getInstance(appContext).getAdControlJson() != null) {
                    Logger.debug("lanfeng", "int crollbean from sp");
                    this.adControlStore.update(new JSONArray(SettingsStore.getInstance(appContext)
                            .getAdControlJson()));
                } else {
                    Logger.debug("lanfeng", "int crollbean from file");
                    String content = FileUtils.readConfig(appContext, "ctrl");

                    // Only with the feature flag on, the default config is also written to
                    // StoragePaths ctrlFile, overwriting it because the append argument is false.
                    if (FeatureFlags.isEnabled()) {
                        FileUtils.writeFile(
                                StoragePaths.PathConstants.ctrlFile,
                                content, false);
                    }

                    Logger.debug("lanfeng", "get default ctrl = " + content);
                    JSONArray j = new JSONArray(content);
                    this.adControlStore.update(j);
                    // Runs only after the parse on the lines above succeeded, since a bad string
                    // throws first and nothing is saved.
                    SettingsStore.getInstance(appContext).saveAdControlJson(content);
                    ToastUtils.showToast("获取文件中的配置:" + content);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The JSON is saved only when the store accepts it (update returns true). An unparsable string
     * shows a toast with the raw text, and the old controls stay in use.
     */
    public void updateControls(String json) {
        if (appContext != null) {
            try {
                JSONArray j = new JSONArray(json);
                if (this.adControlStore.update(j)) {
                    Logger.error("lanfeng", "update adcontrollbean success");
                    SettingsStore.getInstance(appContext).saveAdControlJson(json);
                } else {
                    Logger.error("lanfeng", "upadtecontrollbean failed");
                }
            } catch (Exception e) {
                ToastUtils.showToast("获取广告配置参数错误:" + json);
            }
        }

    }

    /**
     * May return null; every notifier checks for null before touching the bean.
     */
    public AdControlBean getAdControl(int pos) {
        return this.adControlStore != null ? this.adControlStore.getControl(pos) : null;
    }

    /**
     * Only the first call uses its context; later calls return the existing instance and ignore
     * the argument.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;

    }

    /**
     * notify ad data.
     */
    private void notifyAdData(final int pos, final AdData adData, final int index) {
        // 意外情况不应该通知
        if (adListeners.get(pos) != null) {
            // Posts one Runnable per listener; only the first listener's records the show.
            for (int i = 0; i < adListeners.get(pos).size(); i++) {
                // The listener is picked from the list now, while the Runnable runs later on the
                // application handler.
                final AdListener listener = adListeners.get(pos).get(i);
                final boolean firstListener = i == 0;
                // Each listener gets its own Runnable, so with three listeners three Runnables are
                // queued and each one tracks the ad event.
                ApplockerApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AdControlBean ctrl = getAdControl(pos);
                        if (ctrl != null && firstListener) {
                            ctrl.recordShow();
                        }
                        listener.onAdData(adData);

                        // 追踪广告事件
                        String adSource = String.valueOf(pos);
                        // Defaults to pos as text. With a placement whose batch has an item at index,
                        // that item's ad id is used; a single-config placement gives its ad id.
                        // Otherwise the name comes from AdCodeMapper.
                        AdPlacementConfig info = adControlStore.getPlacement(pos);

                        if (info != null && info.getBatchItems() != null) {
                            ArrayList<AdBatchItem> batch = info.getBatchItems();
                            // Example: pos 8 whose batch has 2 items; index 1 uses item 1's ad id,
                            // while index 2 keeps adSource as "8".
                            if (batch != null && index < batch.size()) {
                                adSource = info.getBatchItems().get(index).getAdId();
                            }
                        } else {
                            if (info != null && !TextUtils.isEmpty(info.getAdId())) {
                                adSource = info.getAdId();
                            } else {
                                adSource = AdCodeMapper.getSourceName(pos, adData.adCode);
                            }
                        }
                        // Reached once per listener, because this call is inside each posted
                        // Runnable.
                        AdEventTracker.trackAdData(adData.adCode, adSource);
                    }
                });
            }
        }
    }

    /**
     * Every listener's Runnable clears the started flag before calling onAdError, undoing what
     * notifyAdStart set.
     */
    private void notifyAdError(final int pos, final String error) {
        if (adListeners.get(pos) != null) {
            for (int i = 0; i < adListeners.get(pos).size(); i++) {
                final AdListener listener = adListeners.get(pos).get(i);
                ApplockerApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AdControlBean ctrl = getAdControl(pos);
                        if (ctrl != null) {
                            ctrl.setStarted(false);
                        }
                        listener.onAdError(error);
                    }
                });
            }
        }
    }

    /**
     * Called from onFailed callbacks: index is the fallback index, and errorCode is the loader's
     * error code.
     */
    private void notifyAdLoaded(final int pos,final com.facebook.ads.Ad ad,final int index,final int errorCode) {
        // Used from the onFailed callbacks: listeners get the ad object, and trackAdShow is given
        // errorCode, which also stands in for the ad code in the AdCodeMapper lookup.
        if (adListeners.get(pos) != null) {
            for (int i = 0; i < adListeners.get(pos).size(); i++) {
                final AdListener listener = adListeners.get(pos).get(i);
                ApplockerApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoaded(ad);

                        // Unlike notifyAdData there is no pos default, so trackAdShow can receive
                        // a null source.
                        String adSource = null;
                        // Stays null when a placement's batch has no item at index.
                        AdPlacementConfig info = adControlStore.getPlacement(pos);
                        if (info != null && info.getBatchItems() != null) {
                            ArrayList<AdBatchItem> batch = info.getBatchItems();
                            if (batch != null && index < batch.size()) {
                                adSource = info.getBatchItems().get(index).getAdId();
                            }
                        } else {
                            if (info != null && !TextUtils.isEmpty(info.getAdId())) {
                                adSource = info.getAdId();
                            } else {
                                adSource = AdCodeMapper.getSourceName(pos, errorCode);
                            }
                        }
                        AdEventTracker.trackAdShow(errorCode, adSource);
                    }
                });
            }
        }
    }

    /**
     * The started flag is set inside each Runnable, just before that listener's onAdStart, so it
     * is true by the time any listener hears of the start.
     */
    private void notifyAdStart(final int pos) {
        if (adListeners.get(pos) != null) {
            for (int i = 0; i < adListeners.get(pos).size(); i++) {
                final AdListener listener = adListeners.get(pos).get(i);
                ApplockerApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The log lines bracket one listener's callback on the handler thread.
                        Logger.debug("qiyuan", "notifyADStart begin " + pos);
                        AdControlBean ctrl = getAdControl(pos);
                        if (ctrl != null) {
                            ctrl.setStarted(true);
                        }
                        listener.onAdStart();
                        Logger.debug("qiyuan", "notifyADStart end" + pos);
                    }
                });
            }
        }
    }

    //------------------------ interface listener----------------------------//
    public interface AdListener {
        /**
         * 返回广告数据
         */
        void onAdData(AdData data);

        /**
         * 返回失败
         */
        void onAdError(String error);

        /**
         * 返回广告对象
         */
        void onAdLoaded(final com.facebook.ads.Ad ad);

        /**
         * 广告开始加载
         */
        void onAdStart();
    }

    //-------------------------------------------------------------------------------------------------------
    // 1. 有批量控制信息的广告位，按序号取对应的广告商加载
    // 2. 只有单个控制信息的广告位，只在第一次加载
    // 3. 没有广告控制信息时，按照pos加载默认广告
    private AdLoader createAdLoader(int index, AdLoader last_loader, int pos) {
        // A null result means the chain has no further loader for this position, and both callers
        // stop there.
        AdLoader loader = null;

        // When the flag is on and a specific vendor is chosen, that vendor's loader replaces all
        // placement config.
        if (adFeatureEnabled) {
            // 判断是否指定了某一个供应商。
            String vendor = AdVendorManager.getInstance().getCurrentVendor();

            if (!TextUtils.isEmpty(vendor) && !vendor.equals("全部广告商")) {

                // With a chosen vendor only one attempt is made: after a no-fill, last_loader is
                // set and this returns null, ending the chain. An unknown vendor name falls
                // through to the config rules below.
                if (last_loader != null) {
                    return null;
                }
                if (vendor.equals("facebook")) {
                    return new FacebookAdLoader(appContext, pos);
                } else if (vendor.equals("Admob")) {
                    return new AdmobAdLoader(appContext, pos);
                } else if (vendor.equals("baidu")) {
                    return new BaiduAdLoader(appContext, pos);
                }
            }
        }

        if (adControlStore.getPlacement(pos) != null) {
            AdPlacementConfig info = adControlStore.getPlacement(pos);
            ArrayList<AdBatchItem> batch = info.getBatchItems();
            if (batch != null) {
                // For a batch placement the factory picks the loader from the index, so each
                // no-fill moves on to the next batch entry.
                loader = AdLoaderFactory.createBatchLoader(index, info, appContext);
                if ( adFeatureEnabled && batch != null && index < batch.size()) {
                    AdBatchItem batchitem = batch.get(index);
                    ToastUtils.showToast("***此广告位:" + pos + ",有广告批量控制信息，当T前广告商为："
                            + batchitem.getVendor() +",广告id为：" + batchitem.getAdId() + "");
                }
            } else {
                // A single-config placement gets a loader only at index 0; at index 1, after a
                // no-fill, loader stays null and the chain ends.
                if (index == 0) {
                    loader = AdLoaderFactory.createSingleLoader(info, appContext);
                    ToastUtils.showToast("此广告位:" + pos + ",只有单个控制信息，当前广告商为："
                            + adControlStore.getPlacement(pos).getVendor() +",广告id为："
                            + adControlStore.getPlacement(pos).getAdId() + "");
                }
            }
        } else {
            // Without a placement the choice depends on the previous loader, which is null at the
            // first step.
            loader = AdLoaderFactory.createFallbackLoader(last_loader, appContext, pos);
        }
        return loader;
    }

    // 以某一个广告位为纬度来加载广告,包括某一个广告位下的所有广告
    private void loadAdWithLoader(int loader_operation, AdLoader loader, int pos) {
        // Every display request starts at index 0, and the given loader becomes last_loader for
        // that first step.
        loadAdWithFallback(0, loader_operation, loader, pos);
    }

    private void loadAdWithFallback(final int index, final int loader_operation,
                                      final AdLoader last_loader, final int pos) {
        if (appContext == null) {
            return;
        }

        // 根据abtest结果进行控制
        AbTestGroup group = AbTestManager.getInstance(appContext).getGroup();
        // When a group exists and does not match (0, 1), the method returns without notifying
        // listeners, so they get neither onAdStart nor onAdError.
        if (group != null && !group.matches(0, 1)) {
            Logger.debug("lanfeng", "not load abtest");
            ToastUtils.showToast("根据abtest规则，此次广告不加载");
            return;
        }

        AdLoader loader = createAdLoader(index, last_loader, pos);
        // An exhausted chain reaches listeners as onAdError with an empty message, which also
        // clears the started flag.
        if (loader == null) {
            ToastUtils.showToast("广告位：" + pos + "####全部获取失败");
            notifyAdError(pos, "");
            return;
        }

        // Start is announced before the cache check, so listeners get onAdStart even when a cached
        // ad is served.
        notifyAdStart(pos);
        Logger.debug("qiyuan", "notifyADStart finish " + pos);

        // 先查看是否有缓存的广告须要展示
        if (loadStates.get(pos) != null) {
            // An ad cached for this position is used first; when one is returned the new loader is
            // neither loaded nor dispatched.
            AdData ad = loadStates.get(pos).pollAd(true);
            if (ad != null) {
                // 通知广告刷新
                notifyAdData(pos, ad, index);
                ToastUtils.showToast("广告位：" + pos +"获取到缓存的广告：" + ad);
                return;
            }
        }

        ToastUtils.showToast("广告位：" + pos +"開始獲取:");

        loader.loadAd(new AdLoadCallback(){
            //--------------------------------------------------
            @Override
            public void onNoFill() {
                // A no-fill retries with the next index, passes this loader as last_loader, and
                // keeps the same operation, so the whole path (A/B check, start, cache) runs
                // again.
                loadAdWithFallback(index + 1, loader_operation, loader, pos);
            }

            //--------------------------------------------------
            @Override
            public void onLoaded(AdData ad) {
                ToastUtils.showToast("广告位：" + pos +"获取成功:");
                notifyAdData(pos, ad, index);
            }

            //--------------------------------------------------
            @Override
            public void onFailed(com.facebook.ads.Ad ad, int errorcode) {
                notifyAdLoaded(pos, ad, index, errorcode);
            }
        });

        // Runs right after loadAd returns, without waiting for any callback.
        dispatchAdAction(loader_operation, loader);
    }


    public void requestAd(AdLoader loader, int pos) {
        // Operation 0 makes dispatchAdAction call show() on the loader chosen at each step.
        loadAdWithLoader(0, loader, pos);
    }

    /**
     * 0 shows, 1 destroys, 2 reloads; any other value does nothing.
     */
    private static void dispatchAdAction(int action, AdLoader adLoader) {
        switch (action) {
            case 0:
                adLoader.show();
                break;
            case 1:
                adLoader.destroy();
                break;
            case 2:
                adLoader.reload();
                break;
        }
    }

    public void preloadAds() {
        String process = ProcessUtils.getProcessName(appContext);
        // Preloads only in the main process, whose name equals the package name; other processes
        // of the app skip it.
        if (process != null && process.equals(appContext.getPackageName())) {
            // load ad.
            if (requestAdSlot(8, AdTypes.getAdType(8))) {
                // Logged only when requestAdSlot reports that a load was started.
                Analytics.getInstance().logEvent("cache_locker_screen_ad", "进程初始化");
            }
        }
    }

    public boolean requestAdSlot(int pos, int type) {
        // 确定是不是开启了广告
        return requestAdChain(0, null, pos, type);
    }

    private boolean requestAdChain(final int index, final AdLoader last_loader,
                                              final int pos, final int type) {
        // A disabled control stops the request before any loader or state is created.
        if (this.adControlStore != null && this.adControlStore.getControl(pos) != null && this.adControlStore.getControl(pos).isDisabled()) {
            // 广告控制已经关闭
            return false;
        }

        final AdLoader loader = createAdLoader(index, last_loader, pos);
        AdLoadState state = this.loadStates.get(pos);
        // 找不到可获取的广告，返回
        if (loader == null) {
            // Clearing the flag when the chain runs out lets the next request for this position
            // start again.
            if (state != null) {
                state.setLoading(false);
            }
            return false;
        }

        if (state == null) {
            state = new AdLoadState();
            state.setPlacement(pos);
            this.loadStates.put(pos, state);
        }

        // Another chain for this position is still running, so this request is dropped and returns
        // false.
        if (state.isLoading()) {
            return false;
        }

        // Set before loading, and cleared in every callback; the no-fill path clears it before
        // recursing so the next step passes the check above.
        state.setLoading(true);
        final AdLoadState loadState = state;
        loader.loadAd(new AdLoadCallback(){
            //--------------------------------------------------
            @Override
            public void onNoFill() {
                // 没有填充时，用下一个加载器继续请求
                loadState.setLoading(false);
                requestAdChain(index + 1, loader, pos, type);
            }

            //--------------------------------------------------
            @Override
            public void onLoaded(AdData ad) {
                // A filled load only frees the position; listeners are not notified on this path.
                loadState.setLoading(false);
            }

            //--------------------------------------------------
            @Override
            public void onFailed(com.facebook.ads.Ad ad, int errorcode) {
                loadState.setLoading(false);
                notifyAdLoaded(pos, ad, index, errorcode);
            }
        });
        loader.startLoad(type);

        // True means a load was started at this step, not that an ad arrived.
        return true;
    }

    /**
     * Returns the live map, so changes by the caller are seen by this manager.
     */
    public SparseArray<AdLoadState> getLoadStates() {
        return this.loadStates;
    }

}
