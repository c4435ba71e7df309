/*
 * Android service that sends one sync request per accepted start and applies the reply.
 * onStartCommand drops starts that have a null intent or no logged-in uid, and plain starts less
 * than 1000 ms after the last success. Otherwise it registers the listener, sends the command
 * 1009001 request with device and version parameters, and asks LBSCacheManager for a position
 * sync. The listener stores the success time, hands the data to StategyManager, posts EventBus
 * events, preloads the start picture and stops the service, and onDestroy unregisters it.
 */
package cn.peldarel.adk.stategy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.LBSCacheManager;
import cn.peldarel.adk.base.mananger.PackageInfoMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.stategy.message.SysSyncextResponsedMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.devlib.DevLibInterface;
import cn.peldarel.devlib.app.DeviceIDMananger;
import cn.peldarel.devlib.data.VersionInfo;
import cn.peldarel.devlib.image.BBImageLoader;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import cn.peldarel.adk.TbadkApplication;

public class SyncextService extends Service {

    /**
     * Plain start, so onStartCommand applies the 1000 ms throttle. A SecurityException from
     * startService is swallowed, so callers get no signal that nothing ran.
     */
    public static void startSyncext(Context context) {
        Intent intent = new Intent(context, SyncextService.class);
        try {
            context.startService(intent);
        } catch (SecurityException ex) {
            // the service may not be startable; ignored
            return;
        }
    }

    /**
     * Same as startSyncext but sets key_force, which skips only the 1000 ms check; the null-intent
     * and uid checks still apply.
     */
    public static void startSyncextForced(Context context) {
        Intent intent = new Intent(context, SyncextService.class);
        intent.putExtra("key_force", true);
        try {
            context.startService(intent);
        } catch (SecurityException ex) {
            // the service may not be startable; ignored
            return;
        }
    }

    /**
     * Registered in onStartCommand and removed in onDestroy. Each return path of
     * handleSyncResponse calls stopSelf, so any reply on 1009001 ends the service.
     */
    private HttpMessageListener messageListener = new HttpMessageListener(1009001) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleSyncResponse((HttpResponsedMessage) responsedMessage);
        }

        // Only an error-free SysSyncextResponsedMessage records the time and applies the config.
        // Other responses stop the service without applying anything.
        public void handleSyncResponse(HttpResponsedMessage message){
            if (!(message instanceof SysSyncextResponsedMessage)) {
                stopSelf();
                return;
            }

            if (message.hasError()) {
                stopSelf();
                return;
            }

            // The time is stored before data is checked, so a reply whose body decoded to null
            // still restarts the 1000 ms window.
            SharedPreferenceHelper.putLong("key_stategy_last_time", System.currentTimeMillis());
            SyncextData data = ((SysSyncextResponsedMessage) message).getData();
            StategyManager.getInstance().updateConfig(data);
            // Event 1003 carries questionVersion whenever conf is present; event 6025 with
            // appDownloadGuide is posted only when bolAppDownloadGuide equals 1.
            if (data != null && data.conf != null) {
                EventBusMessage event = new EventBusMessage(1003);
                event.arg = data.conf.questionVersion;
                EventBus.getDefault().post(event);

                if (data.conf.bolAppDownloadGuide == 1) {
                    EventBusMessage downloadMessage = new EventBusMessage(6025);
                    downloadMessage.payload = data.conf.appDownloadGuide;
                    EventBus.getDefault().post(downloadMessage);
                }
            }

            if (data != null && data.conf != null && StringHelper.isNotEmpty(data.conf.startPicUrl)) {
                BBImageLoader.loadBitmap(DevLibInterface.getApplication(), data.conf.startPicUrl, null);
            }
            stopSelf();
        }
    };

    @Override
    public void onDestroy() {
        MessageManager.getInstance().unRegisterListener(messageListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // The platform passes a null intent when it restarts a sticky service; such a start sends
        // nothing.
        if (intent == null) {
            return result;
        }

        String uid = BBAccountMananger.getInstance().getUid();
        if (!StringHelper.isNotEmpty(uid)) {
            return result;
        }

        // Example: with the last success at time T, a plain start at T + 600 ms gives 600 < 1000,
        // so nothing is sent; with key_force true the comparison is skipped.
        long lastTime = SharedPreferenceHelper.getLong("key_stategy_last_time");
        if ((!intent.getBooleanExtra("key_force", false) && System
                .currentTimeMillis() - lastTime < 1000)) {
            return result;
        }

        MobclickAgent.onEvent(TbadkApplication.getInstance(), "sync_ext");
        MessageManager manager = MessageManager.getInstance();
        // Registered before the request goes out so the reply on 1009001 reaches
        // handleSyncResponse.
        manager.registerListener(messageListener);

        sendSyncRequest();

        LBSCacheManager.getInstance().requestSyncPosition();

        return result;
    }

    /**
     * apiVersion and appVersion are added only when PackageInfoMananger returns version info; the
     * other four parameters are always sent.
     */
    private void sendSyncRequest(){
        BBBaseHttpMessage message =
                new BBBaseHttpMessage<String>(1009001);
        message.addParam("deviceId", DeviceIDMananger.getInstance().getDeviceId());
        message.addParam("deviceOp", Build.VERSION.RELEASE);
        message.addParam("deviceOs", "Android");
        message.addParam("deviceType", Build.MODEL);

        VersionInfo versionInfo = PackageInfoMananger.getInstance().getVersionInfo();

        if(versionInfo != null) {
            message.addParam("apiVersion", versionInfo.getInnerVersionName());
            message.addParam("appVersion", versionInfo.getVersonName());
        }

        BBMessageCenterManager.getInstance().sendHttpMessage(message);
    }
}
