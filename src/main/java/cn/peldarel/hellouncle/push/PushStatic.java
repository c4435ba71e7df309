/*
 * Registers two message-bus listeners from the static initializer, which runs once when the class
 * is first loaded. The socket listener, on id 1015000, handles only SocketPushMessage responses:
 * it polls at once and passes the contained push data to PushHandler in mode 0. The activity-state
 * listener, on id 2007000, refreshes the app badge whenever the app returns to the foreground.
 */
package cn.peldarel.hellouncle.push;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.message.ActivityStateMessage;
import cn.peldarel.adk.core.socket.data.SocketPushData;
import cn.peldarel.adk.core.socket.message.SocketPushMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.devlib.data.ActivityStateData;

public class PushStatic {
    private static HttpMessageListener socketListener = new HttpMessageListener(1015000) {
        @Override
        public void onMessage(ResponsedMessage<?> responseMessage) {
            this.handleSocketPush((HttpResponsedMessage) responseMessage);
        }

        public void handleSocketPush(HttpResponsedMessage httpResponsedMessage) {
            // Other response classes on the same id are ignored, and no polling happens for them.
            if (!(httpResponsedMessage instanceof SocketPushMessage)) {
                return;
            }

            // 立即进行一次轮询
            PollingManager.getInstance().startPolling();

            // 以socket方式收到推送时，直接通过handlePush处理
            SocketPushMessage socketPush = (SocketPushMessage) httpResponsedMessage;
            SocketPushData socketPushData = socketPush.getData();
            // Mode 0 is not 1, so a background push received over the socket still gets a locally
            // built notification.
            PushHandler.getInstance().handlePush(socketPushData.pushData, 0);
        }
    };

    private static CustomMessageListener activityStateListener = new CustomMessageListener(2007000) {
        @Override
        public void onMessage(ResponsedMessage<?> responseMessage) {
            this.handleActivityState((CustomResponsedMessage) responseMessage);
        }

        public void handleActivityState(CustomResponsedMessage<?> customResponsedMessage) {
            ActivityStateMessage activityStateMessage = (ActivityStateMessage) customResponsedMessage;
            ActivityStateData activityStateData = activityStateMessage.getData();
            // Only the switch to the foreground refreshes the badge; going to the background does
            // nothing.
            if (!activityStateData.mIsBackground) {
                BadgeUtils.refreshBadge(TbadkApplication.getInstance());
            }
        }
    };

    static {
        // Registration happens only once some code loads this class, and only once per class
        // loading.
        MessageManager.getInstance().registerListener(socketListener);
        MessageManager.getInstance().registerListener(activityStateListener);
    }
}
