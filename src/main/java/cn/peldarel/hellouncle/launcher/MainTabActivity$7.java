package cn.peldarel.hellouncle.launcher;

import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.chat.message.PollingResponsedMessage;
import cn.peldarel.common.modules.GameModule;

class MainTabActivity$7 extends HttpMessageListener {
    final MainTabActivity activity;

    /**
     * 轮询消息监听
     */
    public void handlePollingResponse(HttpResponsedMessage responsedMessage) {
        // Other message types and error responses return early and keep the listener registered.
        // Only the first clean polling response reaches the unregister below.
        if (!(responsedMessage instanceof PollingResponsedMessage)) {
            return;
        }

        PollingResponsedMessage ret = (PollingResponsedMessage) responsedMessage;
        if (ret.hasError())
            return;
        PollingData msg = ret.getData();
        if (msg != null && msg.wfUserStatus != null) {
            // Enters the game only for a positive gId.
            if (msg.wfUserStatus.gId > 0) {
                GameModule.getApi().startGame(activity, msg.wfUserStatus.gId);
            }
        }

        activity.unRegisterListener2(activity.pollingListener);
    }

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        handlePollingResponse((HttpResponsedMessage) responsedMessage);
    }

    MainTabActivity$7(MainTabActivity activity, int cmdId) {
        super(cmdId);
        this.activity = activity;
    }
}
