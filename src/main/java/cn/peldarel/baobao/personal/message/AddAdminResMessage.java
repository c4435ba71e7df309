package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * The answer to adding an admin: whether it succeeded, and the server's words when it did not.
 */
public class AddAdminResMessage extends JsonHttpResponsedMessage {

    private boolean succ;
    private String msg;

    public AddAdminResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        succ = json.optInt("isSucc") == 1;
        msg = json.optString("msg", null);
    }

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }
}
