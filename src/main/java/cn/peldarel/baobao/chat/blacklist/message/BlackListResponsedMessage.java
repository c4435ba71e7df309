/*
 * Decodes a JSON HTTP response by reading its chatList field and parsing that text with BBJsonUtil
 * into a ChatList, which getData returns.
 */
package cn.peldarel.baobao.chat.blacklist.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.ChatList;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class BlackListResponsedMessage extends JsonHttpResponsedMessage {

    private ChatList mData;
    public BlackListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int statusCode, JSONObject json) throws Exception {
        Object chatList = json.opt("chatList");
        // When the key is absent, opt gives null, so mData keeps its current value, which is null
        // on a fresh message.
        if (chatList != null) {
            mData = BBJsonUtil.fromJson(chatList.toString(), ChatList.class);
        }
    }

    @Override
    public ChatList getData() {
        return mData;
    }
}
