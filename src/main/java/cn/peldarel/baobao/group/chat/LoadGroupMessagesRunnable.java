/*
 * Handles command 2017003 by replacing the chat's whole in-memory msg list with
 * GroupMessageManager's recent messages for its gId. It returns a response decoded from the
 * updated chat. Unlike LoadMessagesRunnable, it takes no lock on the chat and ignores mLoadMode.
 */
package cn.peldarel.baobao.group.chat;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.baobao.group.chat.message.GroupLoadRequestMessage;
import cn.peldarel.baobao.group.chat.message.GroupLoadResponsedMessage;

final class LoadGroupMessagesRunnable implements
        CustomMessageTask.CustomRunnable<GroupChatData> {

    @Override
    public CustomResponsedMessage<?> run(CustomMessage<GroupChatData> message) {
        GroupLoadRequestMessage msg = (GroupLoadRequestMessage) message;
        GroupLoadResponsedMessage res = new GroupLoadResponsedMessage(msg.getCmd());
        GroupChatData data = msg.getData();
        // The request is attached to the response before decoding.
        res.setOrginalMessage(msg);

        data.msg = GroupMessageManager.getInstance().loadRecentMessages(data.gId);

        try {
            // A decode failure is only printed, and the response is returned without an error
            // code.
            res.decodeInBackGround(msg.getCmd(), data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return res;
    }
}
