/*
 * Registers the HTTP tasks for group features with MessageManager inside a static initializer.
 * Each command number gets an HttpMessageTask for Config.SERVER_ADDRESS plus a path, the response
 * class its reply is parsed into, and a BBCommonHttpRule with the same number. Nothing is
 * registered until the class is initialized, and that happens only once per class loader.
 * GroupOpModel sends six of these command numbers.
 */
package cn.peldarel.baobao.group;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.chat.msg.message.IRedResMessage;
import cn.peldarel.baobao.group.chat.message.GroupSendMsgResponseMessage;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;
import cn.peldarel.baobao.group.message.GroupCreateResponsedMessage;
import cn.peldarel.baobao.group.message.GroupListResponsedMessage;
import cn.peldarel.baobao.group.message.GroupNameSugMessage;
import cn.peldarel.baobao.group.message.GroupShareResponsedMessage;
import cn.peldarel.baobao.group.message.GroupUserListResponsedMessage;

/**
 * 初始化消息通信类
 */
public class GroupStatic {

    static {
        MessageManager mgr = MessageManager.getInstance();
        // The result is discarded, so the only purpose of the call is to make sure the
        // SendQueueManager instance has been obtained.
        SendQueueManager.getInstance();
        // One variable is reused for every task. Each task is registered before the next
        // assignment, so no registration is lost.
        HttpMessageTask httpMessageTask;

        // Commands 1014001 and 1014002 both parse into GroupListResponsedMessage and differ only
        // in path.
        httpMessageTask = new HttpMessageTask(1014001, Config
                .SERVER_ADDRESS + "g/nearby"); //群列表
        httpMessageTask.setResponsedClass(GroupListResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        // The rule is added under the same command number as the task just registered. Each later
        // block repeats this pair of calls.
        mgr.addMessageRule(new BBCommonHttpRule(1014001));

        httpMessageTask = new HttpMessageTask(1014002, Config
                .SERVER_ADDRESS + "g/city"); //群列表
        httpMessageTask.setResponsedClass(GroupListResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014002));

        httpMessageTask = new HttpMessageTask(1014003, Config
                .SERVER_ADDRESS + "g/create"); //创建群
        httpMessageTask.setResponsedClass(GroupCreateResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014003));

        httpMessageTask = new HttpMessageTask(1014004, Config
                .SERVER_ADDRESS + "g/share"); //分享
        httpMessageTask.setResponsedClass(GroupShareResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014004));

        // The apply, deluser, del, votedeluser, response, report and sred commands all parse into
        // the generic JsonHttpResponsedMessage.
        httpMessageTask = new HttpMessageTask(1014005, Config
                .SERVER_ADDRESS + "g/apply"); //申请加入群
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014005));

        httpMessageTask = new HttpMessageTask(1014006, Config
                .SERVER_ADDRESS + "g/deluser"); //移除群成员
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014006));

        // No task is registered here for 1014007, 1014010 to 1014013, 1014017 or 1014018.
        httpMessageTask = new HttpMessageTask(1014008, Config
                .SERVER_ADDRESS + "g/del"); //删除群
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014008));

        httpMessageTask = new HttpMessageTask(1014009, Config
                .SERVER_ADDRESS + "g/userlist"); //获取群成员列表
        httpMessageTask.setResponsedClass(GroupUserListResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014009));

        httpMessageTask = new HttpMessageTask(1014014, Config
                .SERVER_ADDRESS + "g/votedeluser"); //投票踢人
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014014));

        httpMessageTask = new HttpMessageTask(1014015, Config
                .SERVER_ADDRESS + "g/response"); //申请回应（通过/拒绝）
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014015));

        httpMessageTask = new HttpMessageTask(1014016, Config
                .SERVER_ADDRESS + "g/recommendname"); //创建群的推荐名称提示
        httpMessageTask.setResponsedClass(GroupNameSugMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014016));

        // This is the only path outside g/. GroupOpModel.reportMessage sends this command.
        httpMessageTask = new HttpMessageTask(1014019, Config
                .SERVER_ADDRESS + "s/report"); //举报
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014019));

        // The dare start and dare join commands share GroupSendMsgResponseMessage as their
        // response class.
        httpMessageTask = new HttpMessageTask(1014020, Config
                .SERVER_ADDRESS + "g/darestart"); //游戏开始
        httpMessageTask.setResponsedClass(GroupSendMsgResponseMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014020));

        httpMessageTask = new HttpMessageTask(1014021, Config
                .SERVER_ADDRESS + "g/darejoin"); //游戏参与
        httpMessageTask.setResponsedClass(GroupSendMsgResponseMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014021));

        // Commands 1014023 and 1014024 share IRedResMessage. 1014022 is registered after them, so
        // the registration order does not follow the command numbers.
        httpMessageTask = new HttpMessageTask(1014023, Config
                .SERVER_ADDRESS + "g/ired"); //个人红包发送
        httpMessageTask.setResponsedClass(IRedResMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014023));

        httpMessageTask = new HttpMessageTask(1014024, Config
                .SERVER_ADDRESS + "g/gred"); //群红包发送
        httpMessageTask.setResponsedClass(IRedResMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014024));

        httpMessageTask = new HttpMessageTask(1014022, Config
                .SERVER_ADDRESS + "g/sred"); //群红包领取
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mgr.registerTask(httpMessageTask);
        mgr.addMessageRule(new BBCommonHttpRule(1014022));
    }

}
