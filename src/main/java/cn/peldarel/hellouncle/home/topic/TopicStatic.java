/*
 * Registers, in a static initializer, the HTTP task for command 1011001 at the "t/all" path under
 * Config.SERVER_ADDRESS. It decodes replies as TopicResponseMessage and adds the common rule.
 * Nothing is registered until the class loads.
 */
package cn.peldarel.hellouncle.home.topic;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.hellouncle.home.topic.message.TopicResponseMessage;

public class TopicStatic {

    static {
        MessageManager messageManager = MessageManager.getInstance();

        HttpMessageTask httpTopicListTask = new HttpMessageTask(
                1011001, Config.SERVER_ADDRESS + "t/all");
        // Without this, replies would not be TopicResponseMessage and the activity's cast would
        // fail.
        httpTopicListTask.setResponsedClass(TopicResponseMessage.class);
        messageManager.registerTask(httpTopicListTask);
        BBCommonHttpRule topicRule = new BBCommonHttpRule(1011001);
        messageManager.addMessageRule(topicRule);
    }

}
