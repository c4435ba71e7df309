/*
 * Registers the family feature's HTTP commands with the shared MessageManager once, when this
 * class is first initialized. Each block pairs a numeric command id with a path under
 * Config.mediaUrl and names the response class the reply is decoded into. It then registers the
 * task and adds a BBCommonHttpRule for the same id. None of these commands exist until something
 * loads this class. The URLs are built from Config.mediaUrl as it stands at that moment and do not
 * follow later changes to it.
 */
package cn.peldarel.baobao.family;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.chat.msg.message.IRedResMessage;
import cn.peldarel.baobao.family.message.FamilyCreateResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyInfoResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyListResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyMsgResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyRedResponsedMessage;
import cn.peldarel.baobao.family.message.FamilySendMsgResponseMessage;
import cn.peldarel.baobao.family.message.FamilyUserListResponsedMessage;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;
import cn.peldarel.baobao.group.message.GroupShareResponsedMessage;

/**
 * Package: cn.peldarel.baobao.family
 * Description: Family模块初始化
 */
public class FamilyStatic {
    static {

        //注册消息任务
        MessageManager msgMgr = MessageManager.getInstance();
        // Called only for its side effect: the shared send queue is obtained during module setup,
        // no later than the family commands, and the returned instance is not kept.
        SendQueueManager.getInstance();
        //家族消息
        HttpMessageTask fmMsgTask = new HttpMessageTask(1030010,
                Config.mediaUrl + "fm/msg");
        // The response class decides which message type the reply to command 1030010 reaches
        // listeners as; the same holds for every block below.
        fmMsgTask.setResponsedClass(FamilyMsgResponsedMessage.class);
        msgMgr.registerTask(fmMsgTask);
        // The rule is keyed by the same id as the task, so a changed id must be changed in both
        // the task and the rule of a block.
        msgMgr.addMessageRule(new BBCommonHttpRule(1030010));

        //家族发送消息
        HttpMessageTask fmSMsgTask = new HttpMessageTask(1030011,
                Config.mediaUrl + "fm/smsg");
        fmSMsgTask.setResponsedClass(FamilySendMsgResponseMessage.class);
        msgMgr.registerTask(fmSMsgTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030011));

        //家族申请加入
        HttpMessageTask applyTask = new HttpMessageTask(1030006,
                Config.mediaUrl + "fm/apply");
        // Commands whose replies need no family-specific decoding use the generic
        // JsonHttpResponsedMessage as their response class.
        applyTask.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(applyTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030006));

        //我的家族列表
        HttpMessageTask myListTask = new HttpMessageTask(1030014,
                Config.mediaUrl + "fm/list");
        // The family list, create, info and member list commands each get their own response
        // class, so their replies arrive already decoded into typed data.
        myListTask.setResponsedClass(FamilyListResponsedMessage.class);
        msgMgr.registerTask(myListTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030014));

        //创建
        HttpMessageTask createTask = new HttpMessageTask(1030002,
                Config.mediaUrl + "fm/create");
        createTask.setResponsedClass(FamilyCreateResponsedMessage.class);
        msgMgr.registerTask(createTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030002));

        //家族人员变动
        HttpMessageTask delUserTask = new HttpMessageTask(1030008,
                Config.mediaUrl + "fm/deluser");
        delUserTask.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(delUserTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030008));

        //家族信息
        HttpMessageTask infoTask = new HttpMessageTask(1030003,
                Config.mediaUrl + "fm/info");
        infoTask.setResponsedClass(FamilyInfoResponsedMessage.class);
        msgMgr.registerTask(infoTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030003));

        //家族成员
        HttpMessageTask userListTask = new HttpMessageTask(1030001,
                Config.mediaUrl + "fm/userlist");
        userListTask.setResponsedClass(FamilyUserListResponsedMessage.class);
        msgMgr.registerTask(userListTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030001));

        //家族成员变动Role
        HttpMessageTask delUserRoleTask = new HttpMessageTask(1030007,
                Config.mediaUrl + "fm/adduserrole");
        delUserRoleTask.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(delUserRoleTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030007));

        //家族成员踢出Del
        HttpMessageTask delUser2Task = new HttpMessageTask(1030008,
                Config.mediaUrl + "fm/deluser");
        delUser2Task.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(delUser2Task);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030008));

        //家族解散
        HttpMessageTask delGroupTask = new HttpMessageTask(1030009,
                Config.mediaUrl + "fm/del");
        delGroupTask.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(delGroupTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030009));

        //家族分享
        HttpMessageTask shareGroupTask = new HttpMessageTask(1030016,
                Config.mediaUrl + "fm/share");
        // Sharing reuses the group module's GroupShareResponsedMessage, so family share replies
        // and group share replies decode into the same type.
        shareGroupTask.setResponsedClass(GroupShareResponsedMessage.class);
        msgMgr.registerTask(shareGroupTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030016));

        //家族红包状态
        HttpMessageTask redStateTask = new HttpMessageTask(1030012,
                Config.mediaUrl + "fm/red");
        // The red envelope state query has its own response class, unlike the fm/sred command at
        // the end, which decodes into the generic JSON reply.
        redStateTask.setResponsedClass(FamilyRedResponsedMessage.class);
        msgMgr.registerTask(redStateTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030012));

        //家族信息更新
        HttpMessageTask familyUpdateTask = new HttpMessageTask(1030004,
                Config.mediaUrl + "fm/update");
        familyUpdateTask.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(familyUpdateTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030004));

        //家族设置
        HttpMessageTask familySettingsTask = new HttpMessageTask(1030005,
                Config.mediaUrl + "fm/settings");
        familySettingsTask.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(familySettingsTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030005));

        //单聊红包
        HttpMessageTask iredTask = new HttpMessageTask(1030018,
                Config.mediaUrl + "fm/ired");
        // The single-chat and group-chat red envelope commands, 1030018 and 1030019, both decode
        // into IRedResMessage from the chat message package.
        iredTask.setResponsedClass(IRedResMessage.class);
        msgMgr.registerTask(iredTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030018));

        //群聊红包
        HttpMessageTask gredTask = new HttpMessageTask(1030019,
                Config.mediaUrl + "fm/gred");
        gredTask.setResponsedClass(IRedResMessage.class);
        msgMgr.registerTask(gredTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030019));

        // This command has no label of its own; it follows the same task, response class and rule
        // pattern as the others.
        HttpMessageTask sredTask = new HttpMessageTask(1030017,
                Config.mediaUrl + "fm/sred");
        sredTask.setResponsedClass(JsonHttpResponsedMessage.class);
        msgMgr.registerTask(sredTask);
        msgMgr.addMessageRule(new BBCommonHttpRule(1030017));
    }
}
