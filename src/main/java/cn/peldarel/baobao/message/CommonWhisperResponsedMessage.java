package cn.peldarel.baobao.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.WhisperList;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * A list of whispers (f/vlatest).
 */
public class CommonWhisperResponsedMessage extends JsonHttpResponsedMessage<WhisperList> {

    public CommonWhisperResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // data stays null when the body is not JSON or has no "whisperList".
        if (json == null || !json.has("whisperList")) {
            return;
        }
        data = BBJsonUtil.fromJson(json.optString("whisperList"), WhisperList.class);
    }
}
