/*
 * Decodes a JSON reply by parsing the string under "userList" into a UserList with BBJsonUtil.
 * getData returns that list, which is null before decoding, and RewardListActivity reads it after
 * checking the reply type.
 */
package cn.peldarel.baobao.relation;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class UserListResponseMsg extends JsonHttpResponsedMessage {

    private UserList userList = null;

    public UserListResponseMsg(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {

        userList = BBJsonUtil.fromJson(data.optString("userList"), UserList.class);

    }

    @Override
    public UserList getData() {
        return userList;
    }
}
