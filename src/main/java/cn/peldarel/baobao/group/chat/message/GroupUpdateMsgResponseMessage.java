package cn.peldarel.baobao.group.chat.message;

import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * Carries the stored SendData back to the send queue, which reads its sendStatus.
 */
public class GroupUpdateMsgResponseMessage extends CustomResponsedMessage<SendData> {

    public GroupUpdateMsgResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeInBackGround(int cmd, SendData data) throws Exception {
        setData(data);
    }
}
