package cn.peldarel.hellouncle.launcher;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

/**
 * Registers the evaluate log, loaded by Tasks.init: 1001008, sent by the main tabs' "rate us"
 * dialog when the user goes to the market to rate the app. The code names no URL for it; it goes
 * to sys/evaluate on the api host, with the common params and signature.
 */
public class EvaluateStatic {

    static {
        MessageManager manager = MessageManager.getInstance();

        HttpMessageTask task = new HttpMessageTask(1001008, Config.SERVER_ADDRESS + "sys/evaluate");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        manager.registerTask(task);
        manager.addMessageRule(new BBCommonHttpRule(1001008));
    }
}
