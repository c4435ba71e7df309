/*
 * Outgoing send job linking a message, an optional referenced message and the chat it targets,
 * keyed by the message's mTimeStamp.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SendData implements Serializable {
    /**
     * Needs mMessage set; yields the same key genKey gives for that message.
     */
    public long getKey() {
        return mMessage.mTimeStamp;
    }

    /**
     * Returns 0 for a null message, otherwise its mTimeStamp.
     */
    public static long genKey(BaseMsgData message) {
        if (message == null) {
            return 0;
        }
        return message.mTimeStamp;
    }

    public BaseMsgData mMessage;
    public BaseMsgData mReferMessage;
    public int type;

    public ChatData mPersonalChat;
    public GroupChatData mGroupChat;
    public FamilyChatData mFamilyChat;
}
