/*
 * Handles command 2017000 by paging group chat history from the database into the chat's in-memory
 * list, which is kept newest first. The request's mode sets the direction and how results join the
 * list: 1 prepends newer rows, 2 appends older rows and reports the old last message as mCur, and
 * any other mode only fills an empty list. Every run also merges the stored chat record into the
 * in-memory chat and marks the chat read while the app is in the foreground.
 */
package cn.peldarel.baobao.group.chat;

import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.baobao.group.chat.message.GroupLoadRequestMessage;
import cn.peldarel.baobao.group.chat.message.GroupLoadResponsedMessage;

import java.util.LinkedList;

final class LoadMessagesRunnable implements
        CustomMessageTask.CustomRunnable<GroupChatData> {

    @Override
    public CustomResponsedMessage<?> run(CustomMessage<GroupChatData> message) {
        GroupLoadRequestMessage msg = (GroupLoadRequestMessage) message;

        GroupChatData init = msg.getData();

        int mode = msg.mLoadMode;
        return buildMessage(init, mode);
    }

    private GroupLoadResponsedMessage buildMessage(GroupChatData data, int mode) {

        // Locking on the chat object keeps two loads of the same chat from reading the reference
        // id and swapping msg at the same time.
        synchronized (data) {
            long refer_id = 0;
            int ascending = 1;
            // The list is newest first. Mode 1 (loadNewerMessages) reads rows newer than the first
            // message's localMId; the other modes pass ascending 1, which GroupMessageDao reads as
            // rows older than the last. An empty list uses 0 as the reference.
            if (mode == 1) {
                ascending = 0;
                if (data.msg != null && data.msg.size() > 0) {
                    refer_id = data.msg.getFirst().localMId;
                }
            } else {
                if (data.msg != null && data.msg.size() > 0) {
                    refer_id = data.msg.getLast().localMId;
                }
            }

            // The stored chat record is merged in on every mode, before messages are read.
            GroupChatData dbData = GroupMessageManager.getInstance().getChat(data.gId);
            data.mergeDBData(dbData);

            // Mode 0 reads at most 10 rows, and every other mode reads at most 50.
            int limit = 50;
            if (mode == 0) {
                limit = 10;
            }

            LinkedList<GroupMsgData> results = GroupMessageManager.getInstance().loadMessages(data.gId, limit,
                    refer_id, ascending);

            // Read state is cleared only in the foreground, so loads made while backgrounded leave
            // unread counts as stored.
            if (!ActivityStateManager.getInstance().isBackground()) {
                GroupMessageManager.getInstance().markRead(data.gId);
            }

            GroupMsgData cur = null;
            if (data.msg == null || data.msg.size() == 0) {
                data.msg = results;
            } else {
                // Take the list [m9..m5]. Mode 2 reads rows older than m5, say [m4..m1], giving
                // [m9..m1] with cur m5. Mode 1 reads rows newer than m9, say [m11, m10], giving
                // [m11..m5]. Any other mode with a non-empty list discards what it read and leaves
                // the list unchanged.
                switch (mode) {
                    case 2:
                        cur = data.msg.getLast();
                        results.addAll(0, data.msg);
                        data.msg = results;
                        break;

                    case 1:
                        results.addAll(data.msg);
                        data.msg = results;
                        break;

                    default:
                        break;
                }
            }

            // The response always carries 2017000, whatever command the request used.
            GroupLoadResponsedMessage msg = new GroupLoadResponsedMessage(2017000);
            try {
                msg.decodeInBackGround(2017000, data);
                msg.mCur = cur;
            } catch (Exception exception) {
                exception.printStackTrace();
                // On failure the response carries error -1, and mCur stays unset.
                msg.setError(-1);
                msg.setErrorString("数据库读取失败！");
            }
            return msg;
        }
    }

}
