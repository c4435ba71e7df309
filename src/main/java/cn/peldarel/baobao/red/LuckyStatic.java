package cn.peldarel.baobao.red;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.red.message.LuckyItemRspMessage;

/**
 * Registers the lucky box that LuckyActivity asks for (1022010), answered as its LuckyItem; the
 * code names no URL for it: it goes to mall/lucky on the api host, beside the other mall commands.
 */
public class LuckyStatic {

    static {
        HttpMessageTask task = new HttpMessageTask(1022010, Config.SERVER_ADDRESS + "mall/lucky");
        task.setResponsedClass(LuckyItemRspMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1022010));
    }
}
