/*
 * Decodes a send-message response into SendMsgResData in the inherited data field, rewriting each
 * exact "sex":"" pair to "sex":"0" first.
 */
package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.SendMsgResData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class SendMsgResMessage extends JsonHttpResponsedMessage<SendMsgResData> {


    public SendMsgResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        data = BBJsonUtil.fromJson(json.toString().replace("\"sex\":\"\"", "\"sex\":\"0\""),
                SendMsgResData.class);
    }

}
