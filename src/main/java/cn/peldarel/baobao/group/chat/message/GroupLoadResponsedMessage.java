package cn.peldarel.baobao.group.chat.message;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * The group chat read by the local loaders (2017000, 2017003).
 */
public class GroupLoadResponsedMessage extends CustomResponsedMessage<GroupChatData> {

    /**
     * The message that was last before an older page was appended; null for other modes.
     */
    public GroupMsgData mCur = null;

    public GroupLoadResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeInBackGround(int cmd, GroupChatData data) throws Exception {
        setData(data);
    }
}
