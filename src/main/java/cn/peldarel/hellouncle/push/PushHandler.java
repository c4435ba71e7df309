/*
 * Handles incoming push messages from every channel and, while the app is in the background, turns
 * them into system notifications. handlePushMessage parses JSON into PushData and hands it to
 * handlePush. handlePush drops null or already seen ids, acknowledges the push to the server, maps
 * the server type to a local push type, and triggers polling or a bus message for two of those
 * types. showNotification either routes mode 1 pushes to the launcher or builds a notification
 * with throttled sound and vibration, a type-dependent small icon and a badge count. One lazily
 * created instance holds the dedupe cache and the throttle time.
 */
package cn.peldarel.hellouncle.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LruCache;

import java.lang.reflect.Method;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.push.PushHelper;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.launcher.LauncherActivity;

public class PushHandler {
    private final String logTag = "PushHandler__";
    private static PushHandler instance;
    /**
     * Records the time of the last notification that was allowed to sound or vibrate, and drives
     * the 3 second throttle.
     */
    private long lastNotifyTime = 0;
    private Bitmap largeIcon ;
    /**
     * Remembers the last 50 push ids; only the presence of a key matters, and older ids are
     * evicted once more than 50 have been seen.
     */
    private LruCache<Long, Object> processedIds = null;
    private CommonService commonService;

    private PushHandler() {
        largeIcon = BitmapFactory.decodeResource(TbadkApplication.getInstance().getResources(), R.drawable.push_small);
        processedIds = new LruCache<>(50);
        commonService = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
    }

    public static PushHandler getInstance() {
        // Created on first use; the constructor decodes the large icon and builds the Retrofit
        // service, so the first call bears that cost.
        if (instance == null) {
            instance = new PushHandler();
        }
        return instance;
    }

    public void handlePushMessage(String body, int pushMode) {
        try {
            // A parse failure or any exception thrown while handling is printed, and the message
            // is dropped.
            PushData pushData = BBJsonUtil.fromJson(body, PushData.class);
            handlePush(pushData, pushMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePush(PushData data, int pushMode) {
        if (data == null || processedIds.get(data.pushId) != null) {
            BdLog.debug(logTag, "null or duplicate");
            return;
        }

        // The id is recorded before the ack and dispatch, so a copy arriving through another
        // channel is ignored even if this pass fails later.
        processedIds.put(data.pushId, "");
        //ack
        commonService.pushAck(data.pushId, data.from, data.type).subscribe(o -> { }, Throwable::printStackTrace);
        // 记录本地的推送类型
        data.pushType = PushHelper.getPushType(data.type);
        // Type 4 starts polling at once and type 6 posts message 2019001 on the bus; other types
        // only affect the notification below.
        switch (data.pushType) {
            case 4:
                PollingManager.getInstance().startPolling();
                break;

            case 6:
                CustomMessage customMessage = new CustomMessage(2019001);
                MessageManager.getInstance().sendMessageFromBackground(customMessage);
                break;
        }

        //后台
        if (ActivityStateManager.getInstance().isBackground()) {
            // Notifications appear only while the app is in the background and remind is not 2; in
            // the foreground the push is still acked and dispatched.
            if (data.remind != 2) {
                showNotification(pushMode, data);
                BdLog.verbose(logTag, BBJsonUtil.toJson(data));
            }
        }
    }

    public void showNotification(int pushMode, PushData data) {
        try {
            Context context = TbadkApplication.getInstance().getApplicationContext();

            // Mode 1 skips notification building and opens the launcher route with the data
            // instead.
            if (pushMode == 1) {
                BdLog.debug(logTag, "非透传消息");
                MainRouter.INSTANCE.openLaunch(context, 0, data);
            } else {
                Intent intent = new Intent(context, LauncherActivity.class);
                // NEW_TASK is needed because the activity is started from the application context;
                // SINGLE_TOP reuses a launcher already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("data", data);
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from Android 8.0; the builder below uses the
                // same channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("baobao_push_channel", "acme", importance);
                    //描述
                    channel.setDescription("Hello大叔");
                    //绕过免打扰模式
                    channel.setBypassDnd(true);
                    channel.canBypassDnd();
                    //锁屏是否可见
                    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                    //桌面启动标记
                    channel.setShowBadge(true);
                    // 开启震动
                    channel.enableVibration(true);
                    nm.createNotificationChannel(channel);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(TbadkApplication.getInstance(),"baobao_push_channel");

                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The sound is cleared first, so notifications inside the throttle window stay
                // silent.
                mBuilder.setSound(null);

                long now = System.currentTimeMillis();
                // For example, with pushes at 0 ms and 2000 ms, only the first may sound and
                // vibrate, and one at 3500 ms may sound again. The timestamp advances only inside
                // this branch.
                if (now - lastNotifyTime > 3000) {
                    lastNotifyTime = System.currentTimeMillis();
                    // A set 0x20 bit suppresses the sound and a set 0x80 bit suppresses the
                    // vibration; settings 0xA0 gives neither.
                    if ((data.settings & 0x20) == 0) {
                        mBuilder.setSound(uri);
                    }
                    if ((data.settings & 0x80) == 0) {
                        // The pattern waits 0 ms and then vibrates for 150 ms.
                        mBuilder.setVibrate(new long[]{0, 150});
                    }
                }

                mBuilder.setLargeIcon(largeIcon);
                mBuilder.setContentTitle(TbadkApplication.getInstance().getString(R.string.app_name));
                mBuilder.setContentText(data.body);
                mBuilder.setTicker(data.body);

                // Every notification uses the app_name id as its request code, so they share one
                // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest data.
                mBuilder.setContentIntent(PendingIntent.getActivity(context, R.string.app_name, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                // Non-zero push types get one icon; type 0 picks between two icons by whether
                // interact equals "baobao".
                if (data.pushType != 0) {
                    mBuilder.setSmallIcon(R.drawable.icon_tx_sx);
                } else {
                    if ("baobao".equals(data.interact)) {
                        mBuilder.setSmallIcon(R.drawable.icon_tx_bb);
                    } else {
                        mBuilder.setSmallIcon(R.drawable.icon_tx_hf);
                    }
                }

                Notification notification = mBuilder.build();

                // When a market app is present, the badge count is set through reflection on an
                // extraNotification field, and a missing field or method only prints the
                // exception; otherwise BadgeUtils sets the count.
                if (BdUtilHelper.getHasMarketApp()) {
                    try {
                        Object msgObj = notification.getClass().getDeclaredField("extraNotification").get(notification);
                        Method msgCount = msgObj.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE);
                        msgCount.invoke(msgObj, data.badge);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BadgeUtils.setBadge(TbadkApplication.getInstance(), data.badge);
                }

                // pushType serves as the notification id, so a new push of the same type replaces
                // the earlier notification instead of stacking.
                nm.notify(data.pushType, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
