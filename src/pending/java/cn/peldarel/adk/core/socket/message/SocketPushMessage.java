package cn.peldarel.adk.core.socket.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.socket.data.SocketPushData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * A push received over the long connection (1015000).
 */
public class SocketPushMessage extends JsonHttpResponsedMessage<SocketPushData> {

    public SocketPushMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // An error answer leaves data null.
        if (json == null || getError() != 200) {
            return;
        }
        data = BBJsonUtil.fromJson(json.toString(), SocketPushData.class);
    }
}
