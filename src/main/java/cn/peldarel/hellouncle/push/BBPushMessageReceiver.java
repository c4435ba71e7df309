/*
 * Receives push SDK callbacks and hands message content to PushHandler, with 2 for pass-through
 * messages and 1 for clicked notifications. For a register result with exactly one argument, it
 * takes that argument as the registration id. It stores the id as the type-2 device token when it
 * differs from the saved one, and restarts sync if type 2 is the token type in use.
 */
package cn.peldarel.hellouncle.push;

import android.content.Context;

import cn.peldarel.adk.base.mananger.DeviceTokenMananger;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.sync.SyncService;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class BBPushMessageReceiver extends PushMessageReceiver {
    private String content,registrationId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        content = message.getContent();

        PushHandler.getInstance().handlePushMessage(content, 2);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        content = message.getContent();
        PushHandler.getInstance().handlePushMessage(content, 1);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Other commands, and results with no arguments or more than one, are ignored.
        if (arguments != null && "register".equals(command) && arguments.size() == 1) {
            registrationId = arguments.get(0);
            BdLog.info("XIAOMI Push RegID = " + registrationId);
            // token type 2 is the Xiaomi push channel
            String token = DeviceTokenMananger.getToken(2);
            // Comparing first avoids rewriting the token and resetting sync when the same id is
            // registered again.
            if (registrationId != null && !registrationId.equals(token)) {

                DeviceTokenMananger.setToken(2, registrationId);
                BdLog.debug("mi push sdk token changed, old_token:"+token+", new_token:"+registrationId);
                // Sync resets only when this channel's token is the one in use; otherwise the
                // stored token is simply updated.
                if (DeviceTokenMananger.getTokenType() == 2) {
                    SyncService.startResetSync(context);
                }
            }
        }
    }
}
