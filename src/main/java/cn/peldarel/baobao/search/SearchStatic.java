package cn.peldarel.baobao.search;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.search.message.SeSearchRspMessage;

/**
 * Registers the search command (1013001), which the search screen sends without naming its path:
 * the typed content, answered with the users, groups and families it names.
 */
public class SearchStatic {
    static {
        HttpMessageTask task = new HttpMessageTask(1013001, Config.SERVER_ADDRESS + "se/search");
        task.setResponsedClass(SeSearchRspMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1013001));
    }
}
