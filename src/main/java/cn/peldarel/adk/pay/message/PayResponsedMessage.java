/*
 * Decodes a JSON HTTP reply into an OrderData by turning the JSONObject back into text, mapping it
 * with BBJsonUtil and storing it in the inherited data field.
 */
package cn.peldarel.adk.pay.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class PayResponsedMessage extends JsonHttpResponsedMessage<OrderData> {
    public PayResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jJson) throws Exception {
        data = BBJsonUtil.fromJson(jJson.toString(), OrderData.class);
    }
}
