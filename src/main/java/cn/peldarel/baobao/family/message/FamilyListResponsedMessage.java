package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.FamilyList;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The user's families (fm/list).
 */
public class FamilyListResponsedMessage extends JsonHttpResponsedMessage<FamilyList> {

    public FamilyListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // data stays null when the body is not JSON or has no "familyList".
        if (json == null || !json.has("familyList")) {
            return;
        }
        data = BBJsonUtil.fromJson(json.optString("familyList"), FamilyList.class);
    }
}
