/*
 * Loading the class runs the static block once, and that block registers the coin list task and
 * its rule.
 */
package cn.peldarel.fastlove;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.mall.CoinListResMessage;

/**
 * Registers the coin list (1022003), which the buy-coins screens send without naming its path.
 */
public class CoinListStatic {
    static {
        // The path is appended to the configured server address; setResponsedClass names
        // CoinListResMessage as the answer class.
        HttpMessageTask task = new HttpMessageTask(1022003, Config.SERVER_ADDRESS + "mall/coinlist");
        task.setResponsedClass(CoinListResMessage.class);
        MessageManager.getInstance().registerTask(task);
        // The rule is registered under the same message id as the task.
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1022003));
    }
}
