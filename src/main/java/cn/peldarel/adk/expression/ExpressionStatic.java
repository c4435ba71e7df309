package cn.peldarel.adk.expression;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adk.expression.message.ExpressionDetailResponsedMessage;
import cn.peldarel.adk.expression.message.ExpressionListResponsedMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

/**
 * Registers the expression-pack commands, loaded by Tasks.init: 1016000 the pack list (sent by
 * SyncService, answered to ExpressionManager) and 1016001 one pack's detail with its download URL
 * (sent by ExpressDownloadView). The code names no URL for them; they go to expr/list and
 * expr/detail on the api host, with the common params and signature.
 */
public class ExpressionStatic {

    static {
        MessageManager manager = MessageManager.getInstance();

        HttpMessageTask listTask = new HttpMessageTask(1016000, Config.SERVER_ADDRESS + "expr/list");
        listTask.setResponsedClass(ExpressionListResponsedMessage.class);
        manager.registerTask(listTask);
        manager.addMessageRule(new BBCommonHttpRule(1016000));

        HttpMessageTask detailTask = new HttpMessageTask(1016001, Config.SERVER_ADDRESS + "expr/detail");
        detailTask.setResponsedClass(ExpressionDetailResponsedMessage.class);
        manager.registerTask(detailTask);
        manager.addMessageRule(new BBCommonHttpRule(1016001));
    }
}
