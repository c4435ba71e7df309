package cn.peldarel.baobao.group.chat.send;

import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.group.chat.message.GroupUpdateMsgResponseMessage;

/**
 * Listener for update responses. It moves a message to its next step based on sendStatus.
 */
class SendQueueManager$1 extends CustomMessageListener {
    final SendQueueManager outer;

    SendQueueManager$1(SendQueueManager sendQueueManager, int cmd) {
        super(cmd);
        this.outer = sendQueueManager;
    }

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        handleResponse((CustomResponsedMessage) responsedMessage);
    }

    public void handleResponse(CustomResponsedMessage<?> responsedMessage) {
        if (responsedMessage.getOrginalMessage() == null || responsedMessage.getOrginalMessage().getTag() != this.outer.tag) {
            return;
        }
        // Errors are only logged, so the message is neither retried nor failed here.
        if (responsedMessage.hasError()) {
            BdLog.debug(responsedMessage.getErrorString());
            return;
        }
        SendData data = ((GroupUpdateMsgResponseMessage) responsedMessage).getData();
        if (data.mMessage == null) {
            return;
        }
        // bit 1: media still has to be uploaded, bit 2: message still has to be sent
        if ((data.mMessage.sendStatus & 1) != 0) {
            // Upload comes first. The send happens on a later update, after the upload response
            // clears bit 1.
            this.outer.uploadByType(data);
        } else if ((data.mMessage.sendStatus & 2) != 0) {
            this.outer.sendRequest(data);
        }
    }
}
