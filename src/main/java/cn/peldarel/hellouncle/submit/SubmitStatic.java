/*
 * Registers, when the class loads, the HTTP task for command 1004001 at a fixed absolute address
 * instead of one under Config.SERVER_ADDRESS. It decodes replies as SearchPicResponse and adds the
 * common rule for the same command.
 */
package cn.peldarel.hellouncle.submit;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.hellouncle.submit.message.SearchPicResponse;

public class SubmitStatic {

    static {
        MessageManager messageTaskManager = MessageManager.getInstance();

        HttpMessageTask httpVoiceTask = new HttpMessageTask(1004001,
                "http://media.app.example/se/pic");
        httpVoiceTask.setResponsedClass(SearchPicResponse.class);
        messageTaskManager.registerTask(httpVoiceTask);
        BBCommonHttpRule voiceRule = new BBCommonHttpRule(1004001);
        messageTaskManager.addMessageRule(voiceRule);

    }
}
