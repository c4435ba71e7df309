package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adp.framework.message.CustomMessage;

/**
 * Asks the local history loader (2018000) for a personal chat's messages.
 */
public class PersonalLoadMessage extends CustomMessage<ChatData> {

    /**
     * 0 loads the newest messages, 1 pages back from the first one, 2 on from the last one.
     */
    public int mLoadMode = 0;

    public PersonalLoadMessage() {
        super(2018000);
    }
}
