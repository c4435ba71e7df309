package cn.peldarel.baobao.gift;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.sync.message.SyncGiftResponseMsg;

/**
 * Registers the gift list commands, loaded by Tasks.init; GiftManager listens to both. The code
 * names no URL for them: 1026000 (a logged-in user) goes to gift/list, 1026001 (allowed while
 * logged out) to gift/nllist, on the api host with the common params and signature.
 */
public class GiftStatic {

    static {
        MessageManager manager = MessageManager.getInstance();
        register(manager, 1026000, "gift/list");
        register(manager, 1026001, "gift/nllist");
    }

    private static void register(MessageManager manager, int cmd, String path) {
        HttpMessageTask task = new HttpMessageTask(cmd, Config.SERVER_ADDRESS + path);
        task.setResponsedClass(SyncGiftResponseMsg.class);
        manager.registerTask(task);
        manager.addMessageRule(new BBCommonHttpRule(cmd));
    }
}
