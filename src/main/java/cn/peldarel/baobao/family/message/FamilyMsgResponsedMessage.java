package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.FamilyMsg;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The family message poll: the families with new messages and the last message id.
 */
public class FamilyMsgResponsedMessage extends JsonHttpResponsedMessage<FamilyMsg> {

    public FamilyMsgResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // The answer's fields sit next to "error"; a body that is not JSON, or an error answer,
        // leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), FamilyMsg.class);
    }
}
