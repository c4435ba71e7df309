package cn.peldarel.baobao.group.chat.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

/**
 * A vote on a group member (1014014) or a reply to a group request (1014015).
 */
public class GroupVoteMemberMessage extends BBBaseHttpMessage {

    /**
     * The vote type, kept on the request so the reply's handler knows which vote it answers.
     */
    public int type;

    public GroupVoteMemberMessage(int cmd) {
        super(cmd);
    }
}
