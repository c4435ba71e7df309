/*
 * Registers three HTTP commands with the shared MessageManager when the class is first loaded:
 * 1012002 posts to stag/sug, 1012003 to stag/whisper and 1012004 to stag/hotlist, each under
 * Config.mediaUrl. For each command, the task names the response class to decode into, and a
 * BBCommonHttpRule is added for the same id.
 */
package cn.peldarel.hellouncle.stag;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.stag.message.StagListResponsedMessage;
import cn.peldarel.hellouncle.stag.message.StagWhisperResponsedMessage;

public class StagStatic {
    static {
        MessageManager mMessageManager = MessageManager.getInstance();
        HttpMessageTask stagSuggestHttp = new HttpMessageTask(1012002,
                Config.mediaUrl + "stag/sug");
        stagSuggestHttp.setResponsedClass(StagListResponsedMessage.class);
        mMessageManager.registerTask(stagSuggestHttp);
        mMessageManager.addMessageRule(new BBCommonHttpRule(1012002));


        HttpMessageTask stagWhisperHttp = new HttpMessageTask(1012003,
                Config.mediaUrl + "stag/whisper");
        stagWhisperHttp.setResponsedClass(StagWhisperResponsedMessage.class);
        mMessageManager.registerTask(stagWhisperHttp);
        mMessageManager.addMessageRule(new BBCommonHttpRule(1012003));

        //获取热门标签列表
        HttpMessageTask stagHotListHttp = new HttpMessageTask(1012004,
                Config.mediaUrl + "stag/hotlist");
        // The hot list reuses StagListResponsedMessage, the same class as 1012002; HotStagActivity
        // listens on 1012004 and reads the reply as a StagListData.
        stagHotListHttp.setResponsedClass(StagListResponsedMessage.class);
        mMessageManager.registerTask(stagHotListHttp);
        mMessageManager.addMessageRule(new BBCommonHttpRule(1012004));
    }
}
