/*
 * Registers seven HTTP message tasks with the shared MessageManager in a static initializer, which
 * runs once when the class is initialized. Each task maps a message id to a path under
 * Config.mediaUrl and parses replies as JsonHttpResponsedMessage. A BBCommonHttpRule is added for
 * the same id right after each task. None of these ids are registered until something loads this
 * class.
 */
package cn.peldarel.hellouncle.imagepage;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class ImagePageStatic {
    static {
        MessageManager messageManager = MessageManager.getInstance();

        // Each block repeats one pattern: create the task, set its response class, register it,
        // then add the rule with the same id, e.g. 1005002 goes to Config.mediaUrl + "s/baobao".
        HttpMessageTask httpMessageTask = new HttpMessageTask(1005002, Config.mediaUrl + "s/baobao");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        // The rule id must match the task id just registered, or the rule applies to a different
        // message.
        messageManager.addMessageRule(new BBCommonHttpRule(1005002));

        httpMessageTask = new HttpMessageTask(1005007, Config.mediaUrl + "s/delbaobao");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1005007));

        httpMessageTask = new HttpMessageTask(1005009, Config.mediaUrl + "s/baobaoreply");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1005009));

        httpMessageTask = new HttpMessageTask(1005010, Config.mediaUrl + "s/delbaobaoreply");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1005010));

        httpMessageTask = new HttpMessageTask(1005004, Config.mediaUrl + "s/delete");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1005004));

        httpMessageTask = new HttpMessageTask(1005008, Config.mediaUrl + "s/delreply");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1005008));

        // 1005011 is the last pairing here; a new endpoint needs a fresh id and its own block of
        // the same four calls.
        httpMessageTask = new HttpMessageTask(1005011, Config.mediaUrl + "s/updatereply");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1005011));
    }
}
