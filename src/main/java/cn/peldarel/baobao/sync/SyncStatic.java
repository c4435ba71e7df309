package cn.peldarel.baobao.sync;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.sync.message.SyncResponsedMessage;

/**
 * Registers the sync command, loaded by Tasks.init: 1001000, sent by SyncService and answered to
 * it and AboutActivity. The code names no URL for it; it goes to sys/sync on the api host, with
 * the common params and signature.
 */
public class SyncStatic {

    static {
        MessageManager manager = MessageManager.getInstance();

        HttpMessageTask task = new HttpMessageTask(1001000, Config.SERVER_ADDRESS + "sys/sync");
        task.setResponsedClass(SyncResponsedMessage.class);
        manager.registerTask(task);
        manager.addMessageRule(new BBCommonHttpRule(1001000));
    }
}
