/*
 * Registers two HTTP message tasks with the MessageManager when the class is first initialized.
 * One fetches messages from the site's im/getmsg endpoint and parses into PollingResponsedMessage.
 * The other uploads pictures to a media host and parses into UploadPicResMessage. Each task id
 * gets a BBCommonHttpRule with the same id.
 */
package cn.peldarel.baobao.chat;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.chat.message.PollingResponsedMessage;
import cn.peldarel.baobao.chat.message.UploadPicResMessage;

public class GetmsgStatic {
    static {
        //获取服务器消息
        HttpMessageTask getMsgTask = new HttpMessageTask(1007001,
                Config.SITE + "im/getmsg");
        getMsgTask.setResponsedClass(PollingResponsedMessage.class);
        MessageManager.getInstance().registerTask(getMsgTask);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1007001));

        //图片上传
        HttpMessageTask option = new HttpMessageTask(1007004,
                "https://media.chatapp.example/s/uppic");
        option.setResponsedClass(UploadPicResMessage.class);
        MessageManager.getInstance().registerTask(option);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(1007004));
    }
}
