/*
 * Reads a picture code answer: the code id under "vcode" and the picture's address under
 * "vcodePicUrl".
 */
package cn.peldarel.baobao.verification.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * A picture verification code: its id (sent back as "vcode") and the picture's address.
 */
public class verificateCodeResponsedMessage extends JsonHttpResponsedMessage {

    private String mVCode;
    private String mVCodePicUrl;

    public verificateCodeResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // A non-JSON body leaves both fields null.
        if (json == null) {
            return;
        }
        // No error check comes first; a key that is missing leaves its getter returning null.
        mVCode = json.optString("vcode", null);
        mVCodePicUrl = json.optString("vcodePicUrl", null);
    }

    public String getVCode() {
        return mVCode;
    }

    public String getVCodePicUrl() {
        return mVCodePicUrl;
    }
}
