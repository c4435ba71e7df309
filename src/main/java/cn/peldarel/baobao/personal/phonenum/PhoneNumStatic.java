/*
 * When the class is first loaded, registers the HTTP tasks behind the command ids that
 * PhoneNumModel sends. Each id is mapped to a server path under Config.MEDIA_URL and to a class
 * that decodes its response, and is paired with a common HTTP rule. Only loading this class runs
 * the block, so it has to be loaded before any of these commands is sent.
 */
package cn.peldarel.baobao.personal.phonenum;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.message.PhoneNumCheckMessage;

public class PhoneNumStatic {
    // Registers the HTTP tasks for checking, binding, verify-code sending and unbinding
    static {
        MessageManager messageManager = MessageManager.getInstance();
        HttpMessageTask httpMessageTask;
        httpMessageTask = new HttpMessageTask(1003005, Config.MEDIA_URL+"u/telbindcheck");
        // Only the bind check decodes into PhoneNumCheckMessage; bind, verify-code and unbind use
        // the generic JSON response class.
        httpMessageTask.setResponsedClass(PhoneNumCheckMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1003005));

        httpMessageTask = new HttpMessageTask(1003006, Config.MEDIA_URL+"u/telbind");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1003006));

        httpMessageTask = new HttpMessageTask(1003008, Config.MEDIA_URL+"u/telgenverifycode");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1003008));

        httpMessageTask = new HttpMessageTask(1003007, Config.MEDIA_URL+"u/teldisbind");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new BBCommonHttpRule(1003007));

    }
}
