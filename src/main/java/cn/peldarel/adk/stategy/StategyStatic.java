/*
 * Static initializer that, once the class is loaded, wires the sync request into MessageManager.
 * Command 1009001 is bound to the server path sys/syncext, with replies decoded as
 * SysSyncextResponsedMessage and a BBCommonHttpRule added. A listener on command 2007000 starts
 * SyncextService whenever the reported activity state is not background.
 */
package cn.peldarel.adk.stategy;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adk.core.message.ActivityStateMessage;
import cn.peldarel.adk.stategy.message.SysSyncextResponsedMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class StategyStatic {

    static {
        MessageManager manager = MessageManager.getInstance();

        HttpMessageTask task = new HttpMessageTask(1009001, Config.SERVER_ADDRESS + "sys/syncext");
        task.setResponsedClass(SysSyncextResponsedMessage.class);
        manager.registerTask(task);

        manager.addMessageRule(new BBCommonHttpRule(1009001));

        CustomMessageListener activityStateListener = new CustomMessageListener(2007000) {
            @Override
            public void onMessage(ResponsedMessage responsedMessage) {
                onActivityStateMessage((CustomResponsedMessage<?>) responsedMessage);
            }

            public void onActivityStateMessage(CustomResponsedMessage<?> message){
                // Only the foreground case starts a sync; repeated starts are throttled inside
                // SyncextService, not here.
                if(!((ActivityStateMessage)message).getData().mIsBackground) {
                    SyncextService.startSyncext(TbadkApplication.getInstance());
                }
            }

        };
        MessageManager.getInstance().registerListener(activityStateListener);
    }
}
