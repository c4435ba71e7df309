/*
 * Decodes the payment-check reply into a PayResultData kept in the public mData field, which
 * getData returns; ValidPayState reads mData and treats a result of 1 as success.
 */
package cn.peldarel.adk.pay.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.data.PayResultData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class PayResultResMessage extends JsonHttpResponsedMessage<PayResultData> {

    public PayResultData mData;
    
    public PayResultResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jJson) throws Exception {
        mData = BBJsonUtil.fromJson(jJson.toString(), PayResultData.class);
    }
    
    @Override
    public PayResultData getData() {
        return mData;
    }
    
}
