/*
 * Caches the device's location and keeps the server's copy of the user's position in sync. Raw
 * fixes from the location library arrive in locationCallback, are saved as innerAddress and
 * uploaded as SyncPositionRequestMessage. The server's reply, handled by syncListener, becomes
 * lastAddress, which requestLocation returns to callers. Both addresses are persisted in the
 * location cache and reloaded in the background when the singleton is created. start must run
 * before requestLocation returns anything, and in the SDK app construction, start and the request
 * methods return early.
 */
package cn.peldarel.adk.base.mananger;

import android.location.Address;
import android.os.Build;
import android.os.Handler;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.message.SyncPositionRequestMessage;
import cn.peldarel.adk.base.message.SyncPositionRsponseMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.data.PositionData;
import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.lbs.BdLocationMananger;
import cn.peldarel.adp.lib.lbs.BdLocationMananger.CustomAddress;
import cn.peldarel.adp.lib.safe.JavaTypesHelper;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.sdk.BaobaoAppConfig;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.baidu.location.Poi;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public class LBSCacheManager {

    private LBSCacheManager() {

        // Returning here leaves handler null and syncListener unregistered; start and the request
        // methods repeat the check before reaching them.
        if (BaobaoAppConfig.isSdkApp()) {
            return;
        }

        // Created on the constructing thread, so sends posted through it run on that thread's
        // Looper; getInstance must first be called on a thread that has one, such as the main
        // thread.
        handler = new Handler();

        MessageManager.getInstance().registerListener(syncListener);

        // The cache is read off the calling thread, so lastAddress and innerAddress may still be
        // null right after construction. lastInnerTime is restored only when an inner address was
        // cached.
        AsyncHelper.execute(new AsyncHelper.BDTask() {

            @Override
            public Object doInBackground() {
                try {
                    String str = DBKVCacheManager.getInstance().getLocationCache()
                            .get("lbs_address_cache_v1");
                    if (str != null) {
                        lastAddress = BBJsonUtil.fromJson(str,
                                BdLocationMananger.CustomAddress.class);
                    }

                    str = DBKVCacheManager.getInstance().getLocationCache()
                            .get("lbs_inner_address_cache_v1");
                    if (str != null) {
                        innerAddress = BBJsonUtil.fromJson(str,
                                BdLocationMananger.CustomAddress.class);
                        lastInnerTime = SharedPreferenceHelper.getLong("lbs_last_time");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object postExecute) {

            }
        });
    }

    public void start() {
        if (BaobaoAppConfig.isSdkApp()) {
            return;

        }
        BdLocationMananger.getInstance().init(TbadkApplication.getInstance(), "baobao");
        started = true;
    }

    public void requestSyncPosition() {
        if (BaobaoAppConfig.isSdkApp()) {
            return;
        }
        sendSyncPosition();
    }

    /**
     * Static flag carried into the next sync request; requestLocation sets it and it is reset as
     * soon as a request consumes it.
     */
    static boolean forceRefresh = false;

    public CustomAddress lastAddress;
    public CustomAddress innerAddress;

    Handler handler = null;
    /**
     * Time innerAddress was last saved, taken from TimeHelper and restored from preferences at
     * start-up.
     */
    long lastInnerTime = 0;

    private static LBSCacheManager instance;

    private boolean started = false;

    public static synchronized LBSCacheManager getInstance() {
        if (instance == null) {
            instance = new LBSCacheManager();
        }

        return instance;
    }

    /**
     * Time of the last successful server sync reply; 0 until one arrives, so the first cached
     * lookup always triggers a fresh fix.
     */
    long lastServerSyncTime = 0;

    public CustomAddress getAddress(boolean force) {
        if (BaobaoAppConfig.isSdkApp()) {
            return null;
        }
        return requestLocation(force, false);
    }

    public CustomAddress requestLocation(boolean isSyncAddress, final boolean forceSync) {

        if (!started) {
            return null;
        }

        if (BaobaoAppConfig.isSdkApp()) {
            return null;
        }

        // Stored before the request so whichever sync message is built next carries it.
        forceRefresh = forceSync;
        // A synchronous request returns null at once; the result arrives later through
        // locationCallback and, after the server round trip, through lastAddress.
        if (isSyncAddress) {
            BdLocationMananger.getInstance().requestLocation(isSyncAddress, locationCallback);
            return null;
        }

        CustomAddress address = getLastAddress();
        // Returns the cached address at once but also asks for a new fix when the last server
        // reply is over 120 s old: with a reply at t=0, a call at t=150 s triggers one and a call
        // at t=60 s does not.
        if (System.currentTimeMillis()
                - lastServerSyncTime > 120 * 1000) {
            BdLocationMananger.getInstance().requestLocation(true, locationCallback);
        }

        return address;
    }

    private ArrayList<SoftReference<BdLocationMananger.LocationCallBack>> callbacks = new ArrayList<>();

    private BdLocationMananger.LocationCallBack locationCallback = new BdLocationMananger.LocationCallBack() {
        @Override
        public void onLocationResult(int errorCode, String error, final BdLocationMananger.CustomAddress address) {
            // On failure, waiting callbacks get the error at once and the last cached inner
            // address is uploaded instead, if sendSyncPosition allows.
            if (errorCode != 0) {
                dispatchLocationCallbacks(errorCode, error, address);
                sendSyncPosition();
                return;
            }

            try {
                innerAddress = address;
                saveInnerAddressCache();
                // The fix is cached even without a uid, but the upload is skipped, so callbacks
                // wait for a later server reply.
                if (!StringHelper.isNotEmpty(BBAccountMananger.getInstance().getUid())) {
                    return;
                }
                final SyncPositionRequestMessage message = new SyncPositionRequestMessage();
                message.mSocketCmd = 0;
                message.SetSyncPositionParam(BBJsonUtil.toJson(address),
                        String.valueOf(address.address.getLongitude()),
                        String.valueOf(address.address.getLatitude()),
                        address.coordType, forceRefresh);

                forceRefresh = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BBMessageCenterManager.getInstance().sendHttpMessage(message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public CustomAddress getLastAddress() {
        return lastAddress;
    }
    
    public void setLastAddress(CustomAddress address){
        if (address == null) {
            return;
        }

        BdLog.log("location=" + address.positionInfos);
        lastAddress = address;
        saveAddressCache();
    }

    public void saveAddressCache() {
        try {
            String str = BBJsonUtil.toJson(lastAddress);
            DBKVCacheManager.getInstance().getLocationCache()
                    .put("lbs_address_cache_v1",
                            str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void saveInnerAddressCache(){
        try {
            String str = BBJsonUtil.toJson(innerAddress);
            DBKVCacheManager.getInstance().getLocationCache()
                    .put("lbs_inner_address_cache_v1",
                            str);
            // The timestamp is persisted separately so the 30-minute age check in sendSyncPosition
            // still works after a restart.
            lastInnerTime = TimeHelper.getCurrentTime();
            SharedPreferenceHelper.putLong("lbs_last_time", lastInnerTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a fresh position is being uploaded; with no uid, in the SDK app, or
     * with no inner address it sends nothing and returns false.
     */
    final boolean sendSyncPosition() {
        if (!StringHelper.isNotEmpty(BBAccountMananger.getInstance().getUid())) {
            return false;
        }

        if (BaobaoAppConfig.isSdkApp()) {
            return false;
        }

        if (innerAddress == null || innerAddress.address == null) {
            return false;
        }

        final SyncPositionRequestMessage message = new SyncPositionRequestMessage();
        // The cached position is only attached while it is less than 30 minutes old.
        if (TimeHelper.getCurrentTime() - lastInnerTime < 30 * 60 * 1000L) {
            // Serialization runs on a new thread and the send is posted back to the handler; the
            // method returns before either has happened.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    String lc = BBJsonUtil.toJson(innerAddress);
                    String lcLong = String.valueOf(innerAddress.address
                            .getLongitude());
                    String lcLat = String.valueOf(innerAddress.address
                            .getLatitude());
                    int coordType = innerAddress.coordType;
                    message.SetSyncPositionParam(lc, lcLong, lcLat, coordType, forceRefresh);
                    forceRefresh = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BBMessageCenterManager.getInstance().sendHttpMessage(message);
                        }
                    });
                }
            });
            th.start();
            return true;
        } else {
            // A stale position is not attached: the request goes out with no position parameters,
            // and the method reports false.
            BBMessageCenterManager.getInstance().sendHttpMessage(message);
            return false;
        }
    }

    final void dispatchLocationCallbacks(int errorCode, String error,
            final BdLocationMananger.CustomAddress address) {
        // Soft references let callers be collected; cleared ones are skipped, and the list is
        // emptied afterwards so each callback fires at most once.
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); ++i) {
                SoftReference<BdLocationMananger.LocationCallBack> ref = callbacks.get(i);
                BdLocationMananger.LocationCallBack callback = ref.get();
                if (callback != null)
                    callback.onLocationResult(errorCode, error, address);
            }
            callbacks.clear();
        }
    }


    /**
     * Receives every HTTP reply with command 1004003; only successful SyncPositionRsponseMessage
     * replies change state.
     */
    private HttpMessageListener syncListener = new HttpMessageListener(1004003) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            handleSyncPosition((HttpResponsedMessage) resMsg);
        }

        public void handleSyncPosition(HttpResponsedMessage responseMessage) {
            if (!(responseMessage instanceof SyncPositionRsponseMessage)) {
                return;
            }

            if (responseMessage.hasError()) {
                return;
            }

            // Recorded before parsing, so even a reply without gps resets the 120-second throttle
            // in requestLocation.
            lastServerSyncTime = System.currentTimeMillis();

            PositionData data = ((SyncPositionRsponseMessage) responseMessage).getData();

            CustomAddress address = new CustomAddress();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                address.address = new Address(Locale.getDefault(Locale.Category.DISPLAY));
            } else {
                address.address = new Address(Locale.getDefault());

            }

            if (data.gps != null) {
                double lat = JavaTypesHelper.toDouble(data.gps.latitude,
                        0.0);
                double lng = JavaTypesHelper.toDouble(data.gps.longitude,
                        0.0);

                address.address.setLatitude(lat);
                address.address.setLongitude(lng);

                if (data.positionInfo != null) {
                    address.show = data.positionInfo.show;

                    address.poiList = new LinkedList<Poi>();
                    if (data.positionInfo.poiList != null) {
                        for (String p : data.positionInfo.poiList) {
                            // Each POI string from the server is wrapped in a Poi, with an empty
                            // string and 1.0 as the other arguments.
                            Poi poi = new Poi("", p, 1.0d);
                            address.poiList.add(poi);
                        }
                    }
                }

                // Only a reply with gps replaces and persists lastAddress.
                setLastAddress(address);
            } else {
                BdLog.log("GET_U_POS_FAIL");
            }

            // Callbacks run in both cases; without gps they receive error code 0 and an address
            // with no coordinates set.
            dispatchLocationCallbacks(0, null, address);
        }
    };


}
