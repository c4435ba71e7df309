/*
 * Family chat message that adds a sender profile and two ids to BaseMsgData. It has JSON parse and
 * serialize helpers and a merge that also copies the sender profile.
 */
package cn.peldarel.adk.data;

import cn.peldarel.devlib.json.BBJsonUtil;

import java.io.Serializable;

public class FamilyMsgData extends BaseMsgData implements Serializable {

    public UserProfileData user;

    public String rId;

    public int zId;

    @Deprecated
    public int iSelf;

    /**
     * Returns null when parsing throws. Unlike FamilyChatData.parserFromJson it does not check
     * json for null first, so what null input yields depends on BBJsonUtil.
     */
    public static FamilyMsgData parserFromJson(String json) {
        FamilyMsgData data = null;
        try {
            data = BBJsonUtil.fromJson(json,
                    FamilyMsgData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    public String toJson() {
        return BBJsonUtil.toJson(this);
    }

    @Override
    public void mergeData(BaseMsgData msg) {
        if (msg == null){
            return;
        }
        super.mergeData(msg);
        // The cast requires msg to be a FamilyMsgData; any other subtype throws ClassCastException
        // after super.mergeData has already run.
        FamilyMsgData familyMsg = (FamilyMsgData)msg;
        user = familyMsg.user;
    }

    public String getVideoThumnailPath() {
        // Returns the inherited thumnail field unchanged.
        return thumnail;
    }
}
