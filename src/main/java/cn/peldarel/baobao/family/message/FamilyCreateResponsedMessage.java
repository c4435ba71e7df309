package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The answer to creating a family (fm/create): the new family.
 */
public class FamilyCreateResponsedMessage extends JsonHttpResponsedMessage<FamilyChatData> {

    public FamilyCreateResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // data stays null when the body is not JSON or has no "family".
        if (json == null || !json.has("family")) {
            return;
        }
        data = BBJsonUtil.fromJson(json.optString("family"), FamilyChatData.class);
    }
}
