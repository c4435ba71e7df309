package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The answer to a profile update (u/update): the updated user.
 */
public class UpdateUserResMessage extends JsonHttpResponsedMessage<UserProfileData> {

    public UpdateUserResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // data stays null when the body is not JSON or has no "user".
        if (json == null || !json.has("user")) {
            return;
        }
        data = BBJsonUtil.fromJson(json.optString("user"), UserProfileData.class);
    }
}
