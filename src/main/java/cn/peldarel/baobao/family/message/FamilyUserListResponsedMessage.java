/*
 * Decodes a family member answer into two separate results: the tip, read from any JSON body, and
 * the UserList, parsed only when a userList key exists.
 */
package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

/**
 * A family's members (userList) with the tip shown as the list's title.
 */
public class FamilyUserListResponsedMessage extends JsonHttpResponsedMessage<UserList> {

    private String tip;

    public FamilyUserListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        // The null fallback keeps tip null when the key is missing, and tip is set even when
        // userList is absent.
        tip = json.optString("tip", null);
        if (json.has("userList")) {
            data = BBJsonUtil.fromJson(json.optString("userList"), UserList.class);
        }
    }

    public String getTip() {
        return tip;
    }
}
