/*
 * Registers the two blacklist HTTP commands with the shared MessageManager once, when the class is
 * first initialized. Command 1019000 calls Config.mediaUrl plus "im/blacklist" and parses the
 * reply into a BlackListResponsedMessage; command 1019001 calls "im/delblack" and uses a generic
 * JSON response. Each command also gets a BBCommonHttpRule.
 */
package cn.peldarel.baobao.chat.blacklist;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.chat.blacklist.message.BlackListResponsedMessage;

public class BlackListStatic {

    static {
        MessageManager instance = MessageManager.getInstance();
        HttpMessageTask httpMessageTask = new HttpMessageTask(1019000, Config.mediaUrl + "im/blacklist");
        httpMessageTask.setResponsedClass(BlackListResponsedMessage.class);
        instance.registerTask(httpMessageTask);
        instance.addMessageRule(new BBCommonHttpRule(1019000));

        httpMessageTask = new HttpMessageTask(1019001, Config.mediaUrl + "im/delblack");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        instance.registerTask(httpMessageTask);

        instance.addMessageRule(new BBCommonHttpRule(1019001));

    }
}
