package cn.peldarel.baobao.chat.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * The answer to a picture upload (s/uppic): the key of the stored picture.
 */
public class UploadPicResMessage extends JsonHttpResponsedMessage<String> {

    public UploadPicResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // A missing key leaves data null, which callers treat as a failed upload.
        if (json != null) {
            data = json.optString("picKey", null);
        }
    }
}
