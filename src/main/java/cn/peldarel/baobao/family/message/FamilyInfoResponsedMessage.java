package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.FamilyInfo;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * A family's info: the family, the user's own card and the patriarchs.
 */
public class FamilyInfoResponsedMessage extends JsonHttpResponsedMessage<FamilyInfo> {

    public FamilyInfoResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // The answer's fields sit next to "error"; a body that is not JSON, or an error answer,
        // leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), FamilyInfo.class);
    }
}
