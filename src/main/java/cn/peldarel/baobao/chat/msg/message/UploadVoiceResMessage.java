package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * The answer to a voice upload (s/upvoice): the key of the stored voice.
 */
public class UploadVoiceResMessage extends JsonHttpResponsedMessage<String> {

    public UploadVoiceResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // A missing key leaves data null, which callers treat as a failed upload.
        if (json != null) {
            data = json.optString("voiceKey", null);
        }
    }
}
