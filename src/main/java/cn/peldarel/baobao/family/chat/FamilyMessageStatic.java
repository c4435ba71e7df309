/*
 * Registers the in-process task 2021000, which loads a page of family messages from the local
 * store and splices it into the chat's list. It also maps message type codes to the item view
 * classes that the chat adapter creates. loadRunnable takes its anchor from chat.msg, merges the
 * stored chat data and fetches a page. It marks the chat read while the app is in the foreground,
 * then returns a FamilyLoadResponsedMessage carrying the chat. The static fields are initialized
 * before the static block, so loadTask already exists when it is registered.
 */
package cn.peldarel.baobao.family.chat;

import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.baobao.chat.msg.widget.PersonalLiveGuideItemView;
import cn.peldarel.baobao.chat.msg.widget.PersonalRedGrabItemView;
import cn.peldarel.baobao.family.chat.widget.FamilyImageMessageItemView;
import cn.peldarel.baobao.family.chat.widget.FamilyOfficialMarketingItemView;
import cn.peldarel.baobao.family.chat.widget.FamilyRedEnvelopeItemView;
import cn.peldarel.baobao.family.chat.widget.FamilyTextMessageItemView;
import cn.peldarel.baobao.family.chat.widget.FamilyVoiceMessageItemView;
import cn.peldarel.baobao.family.message.FamilyLoadRequestMessage;
import cn.peldarel.baobao.family.message.FamilyLoadResponsedMessage;

import java.util.LinkedList;

/**
 * Package: cn.peldarel.baobao.family.chat
 * Description: 消息列表相关注册
 */
public class FamilyMessageStatic {
    private static CustomMessageTask.CustomRunnable loadRunnable = new CustomMessageTask.CustomRunnable<FamilyChatData>() {
        @Override
        public CustomResponsedMessage<?> run(CustomMessage<FamilyChatData> message) {
            // The cast assumes every message for this task is a FamilyLoadRequestMessage, which is
            // what FamilyMessageModel sends.
            FamilyLoadRequestMessage msg = (FamilyLoadRequestMessage) message;
            FamilyChatData chat = msg.getData();
            int loadMode = msg.mLoadMode;
            FamilyLoadResponsedMessage req;

            // Locks the chat for the whole read, merge and build sequence, so two loads on the
            // same chat cannot splice chat.msg at the same time.
            synchronized (chat) {
                long localId = 0;
                int direction;
                // 模式1从最新一条往后查，其余从最早一条往前查
                if (loadMode != 1) {
                    // Modes other than 1 anchor on the oldest loaded message, the tail of
                    // chat.msg; with an empty list the anchor stays 0.
                    direction = 1;
                    if (chat.msg != null && chat.msg.size() > 0) {
                        localId = chat.msg.getLast().localMId;
                    }
                } else {
                    direction = 0;
                    if (chat.msg != null && chat.msg.size() > 0) {
                        localId = chat.msg.getFirst().localMId;
                    }
                }

                chat.mergeDBData(FamilyMessageManager.getInstance().getChat(chat.fId));

                // Mode 0 reads 10 messages, and any other mode reads 50.
                int pageSize = loadMode == 0 ? 10 : 50;
                LinkedList<FamilyMsgData> msgList = FamilyMessageManager.getInstance()
                        .loadMessages(chat.fId, pageSize, localId, direction);

                // 处理未读数，后台时不处理
                if (!ActivityStateManager.getInstance().isBackground()) {
                    FamilyMessageManager.getInstance().markRead(chat.fId);
                }

                FamilyMsgData cur = null;
                // With nothing loaded yet, the fetched page simply becomes the list, whatever the
                // mode.
                if (chat.msg == null || chat.msg.size() == 0) {
                    chat.msg = msgList;
                } else {
                    switch (loadMode) {
                        case 1:
                            // The newer page goes in front: chat.msg [5, 4] and fetched [7, 6]
                            // give [7, 6, 5, 4].
                            msgList.addAll(chat.msg);
                            chat.msg = msgList;
                            break;
                        case 2:
                            // cur holds the oldest message from before the merge: chat.msg [5, 4]
                            // and fetched [3, 2] give [5, 4, 3, 2], with cur set to 4.
                            cur = chat.msg.getLast();
                            msgList.addAll(0, chat.msg);
                            chat.msg = msgList;
                            break;
                        // Mode 0 on a non-empty list discards the fetched page and leaves chat.msg
                        // as it was.
                        default:
                    }
                }

                req = new FamilyLoadResponsedMessage(2021000);
                try {
                    req.decodeInBackGround(2021000, chat);
                    req.mCur = cur;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A decoding failure is reported through error -1 and a message text instead
                    // of being thrown, so the caller still gets a response.
                    req.setError(-1);
                    req.setErrorString("数据库读取失败！");
                }
            }
            return req;
        }
    };
    private static CustomMessageTask loadTask = new CustomMessageTask(2021000,
            loadRunnable);

    static {
        MessageManager.getInstance().registerTask(loadTask);

        // Types 101 and 107 share the text view, and 102 and 106 share the image view. Any type
        // with no registration, here or elsewhere, is logged and hidden by the adapter's
        // refreshVisibleItems.
        FamilyMessageViewManager.getInstance().registerItemType(101, FamilyTextMessageItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(102, FamilyImageMessageItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(106, FamilyImageMessageItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(103, FamilyVoiceMessageItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(107, FamilyTextMessageItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(108, FamilyRedEnvelopeItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(109, PersonalRedGrabItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(110, PersonalLiveGuideItemView.class);
        FamilyMessageViewManager.getInstance().registerItemType(111, FamilyOfficialMarketingItemView.class);
    }
}
