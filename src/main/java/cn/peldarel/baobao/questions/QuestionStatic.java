/*
 * Its static block runs when the class loads. It registers command 1018000 as an HTTP task against
 * Config.mediaUrl plus "sys/questionlist", with responses decoded by QuestionResponsedMessage and
 * a common HTTP rule added.
 */
package cn.peldarel.baobao.questions;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class QuestionStatic {
    static {
        MessageManager mgr=MessageManager.getInstance();
        HttpMessageTask task=new HttpMessageTask(1018000,Config.mediaUrl+ "sys/questionlist");
        task.setResponsedClass(QuestionResponsedMessage.class);
        mgr.registerTask(task);
        mgr.addMessageRule(new BBCommonHttpRule(1018000));
    }


}
