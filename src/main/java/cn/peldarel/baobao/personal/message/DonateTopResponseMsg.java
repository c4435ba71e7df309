/*
 * Decodes a JSON HTTP response into a user profile and a host uid; the background decode sets both
 * fields, and the getters then return them.
 */
package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class DonateTopResponseMsg extends JsonHttpResponsedMessage {

    public DonateTopResponseMsg(int commandId) {
        super(commandId);
    }

    @Override
    public void decodeLogicInBackGround(int resultCode, JSONObject json) throws Exception {
        // The "user" value is read as a string and parsed again into UserProfileData. optString
        // yields an empty string when the key is absent, so fromJson receives that instead of
        // null.
        mUser = BBJsonUtil.fromJson(json.optString("user"),UserProfileData.class);
        mHostUId = json.optString("hostUId");

    }

    private UserProfileData mUser;

    public UserProfileData getUser() {
        return mUser;
    }

    public String getHostUId() {
        return mHostUId;
    }

    private String mHostUId;

}
