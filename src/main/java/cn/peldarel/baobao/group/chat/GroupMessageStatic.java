/*
 * Registers the group chat layer with the message framework the first time the class is
 * initialized. The static block binds command ids 2017000, 2017001 and 2017003 to
 * LoadMessagesRunnable, UpdateMessageRunnable and LoadGroupMessagesRunnable. It maps message mType
 * codes to the item view classes that draw them, and it registers HTTP command 1014010, which
 * posts to Config.accountUrl plus "g/send" and decodes replies as GroupSendMsgResponseMessage.
 * Nothing is registered until class initialization is triggered, so that must happen before any of
 * these commands are sent.
 */
package cn.peldarel.baobao.group.chat;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.chat.msg.widget.PersonalLiveGuideItemView;
import cn.peldarel.baobao.chat.msg.widget.PersonalRedGrabItemView;
import cn.peldarel.baobao.group.chat.message.GroupSendMsgResponseMessage;
import cn.peldarel.baobao.group.chat.widget.DareEvaluateContentItemView;
import cn.peldarel.baobao.group.chat.widget.GroupDareJoinMessageItemView;
import cn.peldarel.baobao.group.chat.widget.GroupExpressionMessageItemView;
import cn.peldarel.baobao.group.chat.widget.GroupImageMessageItemView;
import cn.peldarel.baobao.group.chat.widget.GroupMessageViewManager;
import cn.peldarel.baobao.group.chat.widget.GroupRedEnvelopeItemView;
import cn.peldarel.baobao.group.chat.widget.GroupTextMessageItemView;
import cn.peldarel.baobao.group.chat.widget.GroupVideoMessageItemView;
import cn.peldarel.baobao.group.chat.widget.GroupVoiceMessageItemView;
import cn.peldarel.baobao.group.chat.widget.GroupVoteItemView;
import cn.peldarel.baobao.group.chat.widget.NewMemberMessageItemView;
import cn.peldarel.baobao.group.chat.widget.NewMemberMessageLiteItemView;

public class GroupMessageStatic {

    /**
     * Static fields are initialized in source order before the static block runs, so each task
     * already holds its runnable when it is registered.
     */
    private static CustomMessageTask.CustomRunnable loadMessagesRunnable = new LoadMessagesRunnable();

    /**
     * Command 2017000 runs LoadMessagesRunnable, which answers with the same id.
     */
    private static CustomMessageTask loadMessagesTask = new CustomMessageTask(
            2017000, loadMessagesRunnable);

    private static CustomMessageTask.CustomRunnable updateMessageRunnable = new UpdateMessageRunnable();

    private static CustomMessageTask updateMessageTask = new CustomMessageTask(
            2017001, updateMessageRunnable);

    private static CustomMessageTask.CustomRunnable loadGroupMessagesRunnable = new LoadGroupMessagesRunnable();

    /**
     * Command 2017003 runs LoadGroupMessagesRunnable, which replaces the whole in-memory list.
     */
    private static CustomMessageTask loadGroupMessagesTask = new CustomMessageTask(
            2017003, loadGroupMessagesRunnable);

    static {

        MessageManager mm = MessageManager.getInstance();
        mm.registerTask(loadMessagesTask);
        mm.registerTask(updateMessageTask);
        mm.registerTask(loadGroupMessagesTask);

        // message item view receiver
        GroupMessageViewManager.getInstance().registerViewType(104, GroupVoiceMessageItemView.class);
        // Codes 102 and 103 share GroupImageMessageItemView. GroupMessageModel picks between them
        // by whether a destroy time was given.
        GroupMessageViewManager.getInstance().registerViewType(103, GroupImageMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(102, GroupImageMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(105, GroupExpressionMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(112, NewMemberMessageLiteItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(113, NewMemberMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(110, GroupVoteItemView.class);
        // Codes 101, 106, 109 and 117 all draw with GroupTextMessageItemView. These are the codes
        // of sendTextMessage, sendPlainText, sendTextToUser and sendQuestionOption.
        GroupMessageViewManager.getInstance().registerViewType(101, GroupTextMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(106, GroupTextMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(109, GroupTextMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(117, GroupTextMessageItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(118, GroupVideoMessageItemView.class);

        GroupMessageViewManager.getInstance().registerViewType(132, GroupDareJoinMessageItemView.class);

        GroupMessageViewManager.getInstance().registerViewType(136,
                DareEvaluateContentItemView.class);

        // Code 137 is the type that createSendData builds.
        GroupMessageViewManager.getInstance().registerViewType(137,
                GroupRedEnvelopeItemView.class);
        // Codes 138 and 139 reuse item views from the personal chat package.
        GroupMessageViewManager.getInstance().registerViewType(138,
                PersonalRedGrabItemView.class);
        GroupMessageViewManager.getInstance().registerViewType(139,
                PersonalLiveGuideItemView.class);

        // The URL string is joined once, when the class loads, so a later change to
        // Config.accountUrl does not reach this task.
        HttpMessageTask bbHttpTask = new HttpMessageTask(1014010, Config.accountUrl + "g/send");
        bbHttpTask.setResponsedClass(GroupSendMsgResponseMessage.class);
        mm.registerTask(bbHttpTask);
        // The rule is added under the same command id as the HTTP task.
        mm.addMessageRule(new BBCommonHttpRule(1014010));

    }
}
