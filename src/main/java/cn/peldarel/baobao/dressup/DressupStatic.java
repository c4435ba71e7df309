package cn.peldarel.baobao.dressup;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

/**
 * Registers the dress-up command, loaded by Tasks.init: 1003018, sent and answered to
 * PersonalityDressupActivity. The code names no URL for it; it goes to u/dressup on the api host,
 * with the common params and signature.
 */
public class DressupStatic {

    static {
        MessageManager manager = MessageManager.getInstance();
        HttpMessageTask task = new HttpMessageTask(1003018, Config.SERVER_ADDRESS + "u/dressup");
        task.setResponsedClass(UserDressupResMessage.class);
        manager.registerTask(task);
        manager.addMessageRule(new BBCommonHttpRule(1003018));
    }
}
