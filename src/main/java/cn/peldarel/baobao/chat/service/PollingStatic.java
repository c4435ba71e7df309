/*
 * Wires up polling through static registrations made once, when the class loads. An HTTP polling
 * response (1007001) updates account, exchange and log settings, then is re-sent as custom message
 * 2008001. The asynchronous task for 2008001 saves the personal and group chats and answers with
 * the same data, and the 2008001 listener wraps that data in a PollingDataMessage for the UI. A
 * separate listener on activity-state message 2007000 pauses or resumes PollingManager and
 * restarts PollingUtils with a slower or faster setting.
 */
package cn.peldarel.baobao.chat.service;

import android.content.Context;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.adk.core.log.BBLogManager;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.baoexchange.ExchangeStategyManager;
import cn.peldarel.baobao.chat.PersonalMessageManager;
import cn.peldarel.baobao.chat.PollingUtils;
import cn.peldarel.baobao.chat.message.PollingResponsedMessage;
import cn.peldarel.baobao.chat.service.message.PollingDataMessage;
import cn.peldarel.baobao.group.chat.GroupMessageManager;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.data.ActivityStateData;

public class PollingStatic {

    /**
     * Held in a static field, unlike the other listeners, which live only as locals of the
     * initializer.
     */
    private static HttpMessageListener pollingListener = null;

    static {
        // 根据前后台状态调整轮询频率
        CustomMessageListener startPollMessageListener = new CustomMessageListener(2007000) {
            @Override
            public void onMessage(ResponsedMessage message) {
                handleActivityState((CustomResponsedMessage<?>) message);
            }

            public void handleActivityState(CustomResponsedMessage<?> message) {
                ActivityStateData activityStateData = (ActivityStateData) message.getData();

                if (activityStateData != null) {
                    try {
                        // Polling is marked stopped exactly when the app reports being in the
                        // background, and unstopped when it returns to the foreground.
                        PollingManager.getInstance().setPollingStopped(activityStateData.mIsBackground);
                        Context applicationContext = TbadkApplication.getInstance();
                        if (activityStateData.mIsBackground) {
                            // 当没有活动的Activity时，减缓轮询频率
                            PollingUtils.startPolling(applicationContext, 300);
                        } else {
                            // Group and channel IDs are pushed only from managers that have
                            // finished loading; an unloaded manager is skipped here.
                            if (GroupMessageManager.getInstance().isLoaded()) {
                                PollingManager.getInstance().setGroupIds(GroupMessageManager.getInstance().nextGroupIds());
                            }
                            if (PersonalMessageManager.getInstance().isLoaded()) {
                                PollingManager.getInstance().setChannelIds(PersonalMessageManager.getInstance().getActiveChatIds());
                            }
                            // The foreground uses 10 against 300 in the background, giving the
                            // faster schedule while a screen is active.
                            PollingUtils.startPolling(applicationContext, 10);
                        }
                    } catch (Exception e) {
                        // Any failure while switching the schedule is only printed, so it never
                        // propagates out of the listener.
                        e.printStackTrace();
                    }
                }
            }
        };
        // 注册
        MessageManager.getInstance().registerListener(startPollMessageListener);

        // 抽离轮询数据，用于分类, 并发消息
        CustomMessageTask pollingTask = new CustomMessageTask(2008001, new CustomMessageTask.CustomRunnable() {
            @Override
            public CustomResponsedMessage<PollingData> run(CustomMessage customMessage) {
                // A null message or null data returns null instead of a response.
                if (customMessage != null && customMessage.getData() != null) {
                    PollingData pollingData = (PollingData) customMessage.getData();
                    // 用于保存
                    PersonalMessageManager.getInstance().updateChats(pollingData.chatList.chat);
                    // Both lists are read straight from pollingData, so chatList and groupList
                    // must be non-null here.
                    GroupMessageManager.getInstance().saveChats(pollingData.groupList.group);

                    return new CustomResponsedMessage<>(2008001, pollingData);
                }
                return null;
            }
        });
        pollingTask.setType(CustomMessageTask.TASK_TYPE.ASYNCHRONIZED);
        MessageManager.getInstance().registerTask(pollingTask);

        // 处理轮询，用于轮询结果，处理完后发消息通知UI
        pollingListener = new HttpMessageListener(1007001) {
            @Override
            public void onMessage(ResponsedMessage message) {
                handlePollingResponse((HttpResponsedMessage) message);
            }

            /**
             * 处理轮询结果并更新账号、日志等状态
             *
             * @param message 轮询消息数据
             */
            public void handlePollingResponse(HttpResponsedMessage message) {
                // Responses of any other class on this command are ignored.
                if (!(message instanceof PollingResponsedMessage)) {
                    return;
                }
                PollingResponsedMessage pollingResponse = (PollingResponsedMessage) message;

                PollingManager pollingManager = PollingManager.getInstance();
                // Called before the error check, so it runs for failed responses as well as
                // successful ones.
                pollingManager.restartPolling();

                if (pollingResponse.hasError()) {
                    BdLog.log("PollingService onMessage Server Ret:" + pollingResponse.getErrorString());
                    return;
                }

                PollingData pollingData = pollingResponse.getData();

                // A positive invalid flag means the login has lapsed: the launch screen opens and
                // nothing below runs, so no account state is stored and no chats are saved.
                if (pollingData.invalid > 0) {
                    // 登录失效
                    MainRouter.INSTANCE.openLaunch(TbadkApplication.getInstance(), 1, (PushData) null);
                    return;
                }

                BBAccountMananger.getInstance().setLastMid(pollingData.lastMId);
                BBAccountMananger.getInstance().setLastUmid(pollingData.lastUMId);
                BBAccountMananger.getInstance().setLastFmMid(pollingData.lastFmMId);

                long now = System.currentTimeMillis() / 1000;
                // Holds the server clock minus the device clock, in seconds; a server time of 1000
                // with a device time of 990 stores 10.
                long serverTime = pollingData.serverTime - now;
                BBAccountMananger.getInstance().setLastPositionTime(serverTime);

                BBAccountMananger.getInstance().setPendingLoginType(pollingData.needVcode);

                BBAccountMananger.getInstance().setLoginType(pollingData.needTelBind);

                ExchangeStategyManager.getInstance().setExchangeStrategy(pollingData.needAddPhoto);

                BBLogManager.getInstance().setLogLevel(pollingData.logLevel);

                // Any positive logUpload value flushes the logs.
                if (pollingData.logUpload > 0) {
                    BBLogManager.getInstance().flushLogs();
                }


                // Re-posting as 2008001 hands the data to the save task registered above, whose
                // response reaches the dispatch listener below.
                CustomMessage<PollingData> customMessage = new CustomMessage<>(2008001);
                customMessage.setData(pollingData);
                MessageManager.getInstance().sendMessage(customMessage);
            }
        };
        MessageManager.getInstance().registerListener(pollingListener);

        // 当轮询数据消息到达时触发这个Listener
        CustomMessageListener pollingDataCustomMessage = new CustomMessageListener(2008001) {
            @Override
            public void onMessage(ResponsedMessage message) {
                dispatchPollingData((CustomResponsedMessage<?>) message);
            }

            /**
             * 分配消息到指定的UI页面
             *
             * @param message 该消息为前面处理的pollingDataMessage
             */
            public void dispatchPollingData(CustomResponsedMessage<?> message) {
                // Responses without data are dropped.
                if (message == null || message.getData() == null) {
                    return;
                }

                Object data = message.getData();
                // 分发数据，非业务模型，先判断类类型
                if (data instanceof PollingData) {
                    PollingData pollingData = (PollingData) data;
                    PollingDataMessage pollingDataMessage = new PollingDataMessage(pollingData);
                    MessageManager.getInstance().dispatchResponsedMessageToUI(pollingDataMessage);
                }
            }
        };
        MessageManager.getInstance().registerListener(pollingDataCustomMessage);
    }
}
