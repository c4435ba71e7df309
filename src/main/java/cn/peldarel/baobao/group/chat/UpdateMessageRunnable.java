/*
 * Handles command 2017001 by saving a SendData to the local database for the kind of chat in
 * data.type. For type 1 it merges the group chat into GroupMessageManager, may make the message
 * the chat's last one, then saves the message and the group. Type 2 does the same for a family
 * chat. Type 0 saves a personal chat and its message unless the message's mType is 5, and other
 * types save nothing. Each case answers with a GroupUpdateMsgResponseMessage decoded from the same
 * SendData.
 */
package cn.peldarel.baobao.group.chat;

import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.baobao.chat.PersonalMessageManager;
import cn.peldarel.baobao.db.ChatMessageDao;
import cn.peldarel.baobao.family.chat.FamilyMessageManager;
import cn.peldarel.baobao.family.db.FamilyDao;
import cn.peldarel.baobao.family.db.FamilyMessageDao;
import cn.peldarel.baobao.group.chat.message.GroupUpdateMsgRequestMessage;
import cn.peldarel.baobao.group.chat.message.GroupUpdateMsgResponseMessage;
import cn.peldarel.baobao.group.db.GroupDao;
import cn.peldarel.baobao.group.db.GroupMessageDao;

final class UpdateMessageRunnable implements CustomMessageTask.CustomRunnable<SendData> {

    @Override
    public CustomResponsedMessage<?> run(CustomMessage<SendData> message) {
        GroupUpdateMsgRequestMessage msg = (GroupUpdateMsgRequestMessage) message;
        SendData data = msg.getData();

        if (data.type == 1) {
            // update chat struct
            GroupMessageManager.getInstance().mergeChat(data.mGroupChat);

            // save message
            if (data.mMessage != null) {
                // A message with a local id always becomes mLastMsg. Those with localMId 0, as
                // every message from GroupMessageModel.createMessage has, are skipped for types
                // 131 and 132, so sendDareStart and sendDareJoin posts leave mLastMsg as it was.
                if (data.mMessage.localMId != 0) {
                    data.mGroupChat.mLastMsg = (GroupMsgData) data.mMessage;
                } else {
                    switch (data.mMessage.mType) {
                        case 131:
                        case 132:
                            break;
                        default:
                            data.mGroupChat.mLastMsg = (GroupMsgData) data.mMessage;
                            break;
                    }
                }
                // The message is saved and the group written after mLastMsg is set, so saveGroup
                // receives the updated chat.
                GroupMessageDao.saveMessage(data.mGroupChat.gId, (GroupMsgData) data.mMessage);
                GroupDao.saveGroup(data.mGroupChat, false);
            }

        } else if (data.type == 2) {
            FamilyMessageManager.getInstance().updateChat(data.mFamilyChat);

            // save message
            if (data.mMessage != null) {
                // Both branches set mLastMsg, so every saved family message becomes the chat's
                // last message.
                if (data.mMessage.localMId != 0) {
                    data.mFamilyChat.mLastMsg = (FamilyMsgData) data.mMessage;
                } else {
                    data.mFamilyChat.mLastMsg = (FamilyMsgData) data.mMessage;
                }
                FamilyMessageDao.insertMessage(data.mFamilyChat.fId, (FamilyMsgData) data.mMessage);
                FamilyDao.saveFamilyChat(data.mFamilyChat, false);
            }

        } else if (data.type == 0 && data.mMessage.mType != 5) {
            // Personal messages of mType 5 skip both the chat save and the message save.
            PersonalMessageManager.getInstance().saveChat(data.mPersonalChat);
            ChatMessageDao.getInstance().saveMessage(data.mPersonalChat.cId,
                    (MsgData) data.mMessage);
        }

        GroupUpdateMsgResponseMessage res = new GroupUpdateMsgResponseMessage(
                msg.getCmd());
        try {
            // A decode error is only printed, and the response is returned either way.
            res.decodeInBackGround(msg.getCmd(), data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return res;
    }
}
