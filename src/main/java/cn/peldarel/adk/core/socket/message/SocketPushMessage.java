package cn.peldarel.adk.core.socket.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.socket.data.SocketPushData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * A push that came over the long connection with no request behind it (1015000); its body is
 * the push as JSON.
 */
public class SocketPushMessage extends JsonHttpResponsedMessage<SocketPushData> {

    public SocketPushMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            data = BBJsonUtil.fromJson(jsonObject.toString(), SocketPushData.class);
        }
    }
}
