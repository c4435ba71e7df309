/*
 * Decodes a polling response body into a PollingData object that getData returns; it stays null
 * when the body is null.
 */
package cn.peldarel.baobao.chat.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class PollingResponsedMessage extends JsonHttpResponsedMessage {
    private PollingData mData = null;

    public PollingResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        if (json != null) {
            // Each exact "sex":"" pair is rewritten to "sex":"0" before mapping, so an empty sex
            // value reaches PollingData as "0".
            mData = BBJsonUtil.fromJson(json.toString().replace("\"sex\":\"\"", "\"sex\":\"0\""),
                    PollingData.class);
        }
    }

    @Override
    public PollingData getData() {
        return mData;
    }

}
