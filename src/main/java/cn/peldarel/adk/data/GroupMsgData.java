/*
 * Group chat message adding the sending user's profile and a reply id to the base message. It
 * parses from JSON, serializes itself, and merges another group message by running the base merge
 * and then taking that message's sender.
 */
package cn.peldarel.adk.data;

import cn.peldarel.devlib.json.BBJsonUtil;

import java.io.Serializable;

/**
 * 群消息数据
 */
public class GroupMsgData extends BaseMsgData implements Serializable {

    public UserProfileData msgUser;
    public String rId;

    @Deprecated
    public GroupMsgUserInfo userInfo;
    @Deprecated
    public int iSelf;

    /**
     * Returns null when BBJsonUtil throws, after printing the stack trace.
     */
    public static GroupMsgData parserFromJson(String str) {
        GroupMsgData data = null;
        try {
            data = BBJsonUtil.fromJson(str, GroupMsgData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String toJson() {
        return BBJsonUtil.toJson(this);
    }


    /**
     * Ignores null; otherwise the argument must be a GroupMsgData, since the cast runs after the
     * base merge has already copied fields.
     */
    @Override
    public void mergeData(BaseMsgData baseMsgData) {
        if (baseMsgData == null) {
            return;
        }
        super.mergeData(baseMsgData);
        msgUser = ((GroupMsgData)baseMsgData).msgUser;
    }

    /**
     * Reads the inherited thumnail field directly rather than an extension object.
     */
    public String getVideoThumnailPath(){
        return thumnail;
    }
}
