package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * A user's place in a group.
 */
public class UserGroupData implements Serializable {

    /** The user's id inside the group. */
    public long gUId;
    /** 1 for the group's master. */
    public int mark;
    public int isJoined;
    public int canSummon;
    /** Message settings as bits: 0 receive and notify, 160 receive silently, 168 block. */
    public int settings;
    public long lastMsgTime;
    public String distance;
    public int isForbided;
    public String forbidReason;
}
