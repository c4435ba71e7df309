package cn.peldarel.baobao.group.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * The answer to creating a group: the new group.
 */
public class GroupCreateResponsedMessage extends JsonHttpResponsedMessage<GroupChatData> {

    public GroupCreateResponsedMessage(int cmd) {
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
