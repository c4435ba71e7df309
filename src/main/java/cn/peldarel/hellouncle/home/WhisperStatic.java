/*
 * Registers an HTTP task for message id 1002005 when the class is initialized. The task targets
 * the server address plus a fixed path, decodes replies into CommonWhisperResponsedMessage, and
 * adds the common HTTP rule for the same id.
 */
package cn.peldarel.hellouncle.home;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.message.CommonWhisperResponsedMessage;

public class WhisperStatic {
    static {
        MessageManager mg = MessageManager.getInstance();
        HttpMessageTask bdUrlTask = new HttpMessageTask(1002005, Config.SERVER_ADDRESS + "f/vlatest");
        bdUrlTask.setResponsedClass(CommonWhisperResponsedMessage.class);
        mg.registerTask(bdUrlTask);

        mg.addMessageRule(new BBCommonHttpRule(1002005));
    }
}
