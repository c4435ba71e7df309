package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * The family chat read by the local loader.
 */
public class FamilyLoadResponsedMessage extends CustomResponsedMessage<FamilyChatData> {

    /**
     * The message that was last before an older page was appended; null for other modes.
     */
    public FamilyMsgData mCur = null;

    public FamilyLoadResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeInBackGround(int cmd, FamilyChatData data) throws Exception {
        setData(data);
    }
}
