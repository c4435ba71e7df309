package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * The sender of a group message as the server describes it.
 */
public class GroupMsgUserInfo implements Serializable {

    public long gUId;
    /** 1 for the group's master. */
    public int isMaster;
    public long lastMsgTime;
    public String nickName;
    public String picUrl;
    public int sex;
    public String stag;
}
