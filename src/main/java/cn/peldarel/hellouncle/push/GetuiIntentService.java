/*
 * Receives callbacks from the push SDK's intent service. When a new client id arrives, it is
 * stored in token slot 3, and a reset sync starts if slot 3 is the active token type. Pass-through
 * messages are acknowledged to the SDK, their payload is decoded to a string and handed to
 * PushHandler with mode 2. The remaining callbacks only log or do nothing.
 */
package cn.peldarel.hellouncle.push;

import android.content.Context;
import android.util.Log;

import cn.peldarel.adk.base.mananger.DeviceTokenMananger;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.sync.SyncService;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GetuiIntentService", "onReceiveServicePid -> " + pid);
    }

    // 接收 cid
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GetuiIntentService", "onReceiveClientId -> " + "clientid = " + clientid);

        // The old token is read before it is overwritten, so both old and new appear in the log
        // line.
        String oldToken = DeviceTokenMananger.getToken(3);
        // A null or empty client id leaves the stored token untouched and starts no sync.
        if (StringHelper.isNotEmpty(clientid)) {
            DeviceTokenMananger.setToken(3, clientid);
            BdLog.info("GetuiIntentService", "mi push sdk token changed, old_token:" + oldToken + ", new_token:" + clientid);

            // 当前使用个推token时重新同步
            if (DeviceTokenMananger.getTokenType() == 3) {
                // When a different token type is active, the new id is only stored and no sync
                // runs.
                SyncService.startResetSync(context);
            }
        }
    }

    // cid 离线上线通知
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GetuiIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    // 各种事件处理回执
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GetuiIntentService", "onReceiveCommandResult -> " + cmdMessage);
    }

    // 通知到达
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    // 通知点击
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        Log.d("GetuiIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        // 处理透传消息
        if (payload == null) {
            // A missing payload is only logged, and nothing is passed on for handling.
            Log.e("GetuiIntentService", "receiver payload = null");
        } else {
            // new String(payload) decodes the bytes with the platform default charset.
            String logString = new String(payload);
            Log.d("GetuiIntentService", "receiver payload = " + logString);

            // Mode 2 is not 1, so PushHandler builds a local notification instead of routing
            // straight to the launcher.
            PushHandler.getInstance().handlePushMessage(logString, 2);
        }
    }

}
