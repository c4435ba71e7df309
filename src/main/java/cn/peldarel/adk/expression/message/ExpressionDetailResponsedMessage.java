/*
 * Parses the JSON body of an HTTP response into an ExpressionDetailData and hands it out through
 * getData.
 */
package cn.peldarel.adk.expression.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.ExpressionDetailData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class ExpressionDetailResponsedMessage extends JsonHttpResponsedMessage {
    private ExpressionDetailData mData;

    public ExpressionDetailResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int resultCode, JSONObject jsonData)
            throws Exception {
        // The JSON object is turned back into text and mapped onto ExpressionDetailData; mData
        // stays null until this runs, so getData called earlier returns null.
        mData = BBJsonUtil.fromJson(jsonData.toString(), ExpressionDetailData.class);

    }

    @Override
    public ExpressionDetailData getData() {
        return mData;
    }

}
