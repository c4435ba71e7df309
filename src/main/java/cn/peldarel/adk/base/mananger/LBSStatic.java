package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.base.message.SyncPositionRsponseMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

/**
 * Registers the position sync, loaded by Tasks.init: 1004003, sent by LBSCacheManager with the
 * device's position and answered to it and NearbyFragment. The code names no URL for it; it goes
 * to u/position on the api host, with the common params and signature.
 */
public class LBSStatic {

    static {
        MessageManager manager = MessageManager.getInstance();

        HttpMessageTask task = new HttpMessageTask(1004003, Config.SERVER_ADDRESS + "u/position");
        task.setResponsedClass(SyncPositionRsponseMessage.class);
        manager.registerTask(task);
        manager.addMessageRule(new BBCommonHttpRule(1004003));
    }
}
