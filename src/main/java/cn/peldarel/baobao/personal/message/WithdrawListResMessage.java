package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.WithdrawalListData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The user's withdrawals.
 */
public class WithdrawListResMessage extends JsonHttpResponsedMessage<WithdrawalListData> {

    public WithdrawListResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // The answer's fields sit next to "error"; an error answer leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), WithdrawalListData.class);
    }
}
