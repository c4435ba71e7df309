package cn.peldarel.baobao.group.chat.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The answer to a group message send (g/send): the group with the stored message.
 */
public class GroupSendMsgResponseMessage extends JsonHttpResponsedMessage<GroupChatData> {

    public GroupSendMsgResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // data stays null when the body is not JSON or has no "group".
        if (json == null || !json.has("group")) {
            return;
        }
        data = BBJsonUtil.fromJson(json.optString("group"), GroupChatData.class);
    }
}
