package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adp.framework.message.CustomMessage;

/**
 * Asks the local loader (2021000) for a family chat's messages from the database.
 */
public class FamilyLoadRequestMessage extends CustomMessage<FamilyChatData> {

    /**
     * 0 loads the newest page, 1 newer messages, 2 older messages.
     */
    public int mLoadMode = 0;

    public FamilyLoadRequestMessage() {
        super(2021000);
    }
}
