/*
 * Decodes a red packet answer by mapping the whole JSON body onto FamilyRed, so redList and user
 * are read from the top level beside the error field.
 */
package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.data.RedList;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A family's red packets and the user they belong to.
 */
public class FamilyRedResponsedMessage extends JsonHttpResponsedMessage<FamilyRedResponsedMessage.FamilyRed> {

    public static class FamilyRed implements Serializable {
        public RedList redList;
        public UserProfileData user;
    }

    public FamilyRedResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // An error answer leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        // The parsed object is turned back into text with toString so BBJsonUtil can map it onto
        // FamilyRed in one pass.
        data = BBJsonUtil.fromJson(json.toString(), FamilyRed.class);
    }
}
