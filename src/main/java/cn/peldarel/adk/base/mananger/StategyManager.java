/*
 * Keeps the current sync config as a SyncextData, stored as JSON under "stategy_key" in the KV
 * cache and read back when the singleton is first built. After a restore and after each update, a
 * positive long-connect strategy from conf is passed to ConnectionStateManager. updateConfig
 * pushes the conf switches to the native adapter at once, then hands saving and the strategy step
 * to a single-thread executor, so updates are stored in the order they were submitted. syncData is
 * volatile, so getters on other threads see the most recently saved object.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.connection.ConnectionStateManager;
import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.data.MedalData;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.data.SysextConfigData;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StategyManager {

    private static StategyManager instance;

    private volatile SyncextData syncData = new SyncextData();

    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    private StategyManager() {
        try {
            String json = DBKVCacheManager.getInstance().getCache()
                    .get("stategy_key");
            if (json != null) {
                syncData = BBJsonUtil.fromJson(json, SyncextData.class);
                applyLongConnectStrategy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If fromJson returned null, applyLongConnectStrategy throws on syncData.conf and the
        // catch absorbs it; this line then puts back an empty SyncextData.
        if (syncData == null) {
            syncData = new SyncextData();
        }
    }

    public static StategyManager getInstance() {
        if (instance == null) {
            instance = new StategyManager();
        }
        return instance;
    }

    /**
     * Native network switches are applied on the caller's thread, and only when conf is present.
     * Saving and the long-connect step run in order on a single background thread. A null argument is saved as an empty
     * SyncextData, which replaces the previous config.
     */
    public void updateConfig(final SyncextData data) {
        if (data != null && data.conf != null) {
            NDKAdapterInterface.sharedInstance()
                    .switchHttps(data.conf.bolHttps);
            NDKAdapterInterface.sharedInstance().setDNSCacheConfig(
                    data.conf.bolDNSCache);
            NDKAdapterInterface.sharedInstance().switchMediaHttps(data.conf.bolMediaHttps);
            NDKAdapterInterface.sharedInstance().setRtcConfig(data.conf.rtcEnable, data.conf.rtcId,
                    data.conf.rtcGroup, data.conf.rtcPlace);
            NDKAdapterInterface.sharedInstance().setWarnConfig(data.conf.warnInterval, data.conf.warnRtmpLen,
                    data.conf.warnRtcLen);
        }
        saveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    saveSyncData(new SyncextData());
                } else {
                    saveSyncData(data);
                }
                applyLongConnectStrategy();
            }
        });
    }

    /**
     * Only values above 0 are forwarded; a value of 0 or less, or a missing conf, leaves the
     * connection state untouched.
     */
    final void applyLongConnectStrategy() {
        if ((syncData.conf != null) && (syncData.conf.longConnectStrategy > 0)) {
            ConnectionStateManager.getInstance().onSyncStatus(syncData.conf.longConnectStrategy);
        }
    }

    /**
     * syncData is replaced before serializing, so the in-memory config changes even when toJson
     * returns null and nothing is stored.
     */
    final void saveSyncData(SyncextData data) {
        syncData = data;

        String jsonData = BBJsonUtil.toJson(syncData);
        if (jsonData != null) {
            DBKVCacheManager.getInstance().getCache()
                    .put("stategy_key", jsonData);
        }
    }

    public SyncextData getSyncData() {
        return syncData;
    }

    /**
     * Returns null when either syncData or its conf is absent.
     */
    public SysextConfigData getConf() {
        if (syncData == null) {
            return null;
        }
        return syncData.conf;
    }

    public MedalData getMedal() {
        if (syncData == null) {
            return null;
        }
        return syncData.medal;
    }
}
