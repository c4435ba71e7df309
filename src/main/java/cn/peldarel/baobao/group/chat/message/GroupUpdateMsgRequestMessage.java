package cn.peldarel.baobao.group.chat.message;

import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.framework.message.CustomMessage;

/**
 * Asks the local task 2017001 to store a chat and its message after a send state change.
 */
public class GroupUpdateMsgRequestMessage extends CustomMessage<SendData> {

    public GroupUpdateMsgRequestMessage() {
        super(2017001);
    }
}
