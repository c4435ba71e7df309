/*
 * Carries the loaded ChatData back; mCur holds the former first message after a mode 1 load.
 */
package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

public class PersonalLoadRspMessage extends CustomResponsedMessage<ChatData> {
    public BaseMsgData mCur = null;

    public PersonalLoadRspMessage(int cmd) {
        super(cmd);
    }
}
