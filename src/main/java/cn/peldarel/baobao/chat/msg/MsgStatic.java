/*
 * Registers, once when the class is initialised, a task under command 2018000 that loads up to 20
 * chat messages from ChatMessageDao into a ChatData, and a listener on command 2007000 that starts
 * polling whenever the activity state reports the foreground. The loader changes the passed
 * ChatData's msg list in place and returns that same ChatData inside a PersonalLoadRspMessage.
 */
package cn.peldarel.baobao.chat.msg;

import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.message.ActivityStateMessage;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.baobao.chat.msg.message.PersonalLoadMessage;
import cn.peldarel.baobao.chat.msg.message.PersonalLoadRspMessage;
import cn.peldarel.baobao.db.ChatMessageDao;
import cn.peldarel.devlib.data.ActivityStateData;

import java.util.ArrayList;
import java.util.Collections;

public class MsgStatic {

    private static CustomMessageTask.CustomRunnable loader = new CustomMessageTask.CustomRunnable<ChatData>() {

        @Override
        public CustomResponsedMessage<ChatData> run(CustomMessage<ChatData> customMessage) {
            PersonalLoadMessage loadMessage = (PersonalLoadMessage) customMessage;
            ChatData chatData = customMessage.getData();
            int mode = loadMessage.mLoadMode;
            // Modes 1 and 2 need a first or last message to take a key from, so a null or empty
            // list falls back to mode 0.
            if (chatData.msg == null || chatData.msg.size() == 0) {
                mode = 0;
            }
            // 0: 加载最新消息, 1: 从第一条消息往前加载, 2: 从最后一条消息往后加载
            long startKey = 0;
            switch (mode) {
                case 0:
                    chatData.msg = new ArrayList<MsgData>();
                    break;
                case 1:
                    startKey = chatData.msg.get(0).localMId;
                    break;
                case 2:
                    startKey = chatData.msg.get(chatData.msg.size() - 1).localMId;
                    break;
            }
            // Mode 0 queries with key 0; modes 1 and 2 use the localMId of the first or last
            // message already held.
            ArrayList<MsgData> logs = ChatMessageDao.getInstance().loadMessages(chatData.cId, startKey, 20,
                    mode);
            if (logs == null) logs = new ArrayList<MsgData>(); // a new chat has no table in chat.db yet
            PersonalLoadRspMessage rsp = new PersonalLoadRspMessage(customMessage.getCmd());
            switch (mode) {
                case 0:
                    chatData.msg.clear();
                    // Rows from modes 0 and 1 are reversed before adding; mode 2 rows are appended
                    // in the order returned.
                    Collections.reverse(logs);
                    chatData.msg.addAll(logs);
                    break;
                case 1:
                    // Remembers the message that was first before older rows are prepended at
                    // index 0.
                    rsp.mCur = chatData.msg.get(0);
                    Collections.reverse(logs);
                    chatData.msg.addAll(0, logs);
                    break;
                case 2:
                    chatData.msg.addAll(logs);
                    break;
            }
            try {
                // A decode failure does not throw; the response carries error -1 and an error
                // string instead.
                rsp.decodeInBackGround(customMessage.getCmd(), chatData);
            } catch (Exception e) {
                e.printStackTrace();
                rsp.setError(-1);
                rsp.setErrorString("数据库读取失败！");
            }
            return rsp;
        }
    };

    private static CustomMessageTask loadTask = new CustomMessageTask(2018000,
            loader);

    static {
        MessageManager.getInstance().registerTask(loadTask);
        CustomMessageListener al = new CustomMessageListener(2007000) {

            @Override
            public void onMessage(ResponsedMessage mes) {
                handleActivityState((CustomResponsedMessage<?>) mes);
            }

            public void handleActivityState(CustomResponsedMessage<?> message) {
                ActivityStateMessage aMes = (ActivityStateMessage) message;
                ActivityStateData data = aMes.getData();
                // Only a foreground report starts polling; a background report does nothing here.
                if (!data.mIsBackground) {
                    PollingManager.getInstance().startPolling();
                }
            }

        };
        MessageManager.getInstance().registerListener(al);
    }
}
