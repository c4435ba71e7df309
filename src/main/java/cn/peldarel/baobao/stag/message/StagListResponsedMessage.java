package cn.peldarel.baobao.stag.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.StagListData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * A list of tags.
 */
public class StagListResponsedMessage extends JsonHttpResponsedMessage<StagListData> {

    public StagListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // data stays null when the body is not JSON or has no "stagList".
        if (json == null || !json.has("stagList")) {
            return;
        }
        data = BBJsonUtil.fromJson(json.optString("stagList"), StagListData.class);
    }
}
