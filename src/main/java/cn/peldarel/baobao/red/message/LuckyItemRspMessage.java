/*
 * Turns a JSON HTTP reply into a LuckyItem. The background decode step parses the string under
 * "luckyItem" with BBJsonUtil and stores the result, and getData returns it, which stays null
 * until decoding has run.
 */
package cn.peldarel.baobao.red.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.LuckyItem;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class LuckyItemRspMessage extends JsonHttpResponsedMessage<LuckyItem> {

    private LuckyItem mData = null;

    public LuckyItemRspMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        mData = BBJsonUtil.fromJson(data.optString("luckyItem"), LuckyItem.class);

    }

    @Override
    public LuckyItem getData() {
        return mData;
    }
}
