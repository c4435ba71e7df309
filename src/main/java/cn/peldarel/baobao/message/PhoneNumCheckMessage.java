package cn.peldarel.baobao.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * The phone number check (u/telbindcheck): status 3 means bound already, 9 an illegal number.
 */
public class PhoneNumCheckMessage extends JsonHttpResponsedMessage {

    public int status;

    public PhoneNumCheckMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        if (json != null) {
            status = json.optInt("status");
        }
    }
}
