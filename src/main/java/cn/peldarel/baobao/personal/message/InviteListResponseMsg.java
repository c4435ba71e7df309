package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The users invited (fl/invitelist).
 */
public class InviteListResponseMsg extends JsonHttpResponsedMessage<UserList> {

    public InviteListResponseMsg(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // data stays null when the body is not JSON or has no "userList".
        if (json == null || !json.has("userList")) {
            return;
        }
        data = BBJsonUtil.fromJson(json.optString("userList"), UserList.class);
    }
}
