/*
 * Decodes a member-list response by parsing the userList string field into a LinkedList of
 * UserProfileData.
 */
package cn.peldarel.baobao.group.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONObject;

public class GroupUserListResponsedMessage extends JsonHttpResponsedMessage {

    private LinkedList<UserProfileData> mData = null;

    public GroupUserListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObj)
            throws Exception {

        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose, so parsing can build UserProfileData elements.
        Type type = new TypeToken<LinkedList<UserProfileData>>() {}.getType();

        mData = (LinkedList<UserProfileData>) BBJsonUtil.fromJson(
                jsonObj.optString("userList"), type);
    }

    @Override
    public LinkedList<UserProfileData> getData() {
        return mData;
    }

}
