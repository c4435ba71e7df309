/*
 * Decodes a group-list response into three parts, the group list, a create-info block and a
 * nearby-info block, each parsed by BBJsonUtil from a string field of the JSON body. It also reads
 * an integer guide value directly from the body.
 */
package cn.peldarel.baobao.group.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.GroupCreateInfo;
import cn.peldarel.adk.data.GroupListData;
import cn.peldarel.adk.data.GroupNearbyInfo;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class GroupListResponsedMessage extends JsonHttpResponsedMessage {

    private GroupListData mData;

    private GroupCreateInfo createInfo;

    private GroupNearbyInfo mNearbyInfo;

    public int guide;

    public GroupListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObj)
            throws Exception {

        mData = BBJsonUtil.fromJson(jsonObj.optString("groupList"),
                GroupListData.class);

        // optInt gives 0 when guide is absent.
        guide = jsonObj.optInt("guide");

        // createInfo's text is read before nearbyInfo but parsed after it; the two parses do not
        // depend on each other.
        String other = jsonObj.optString("createInfo");
        mNearbyInfo = BBJsonUtil.fromJson(jsonObj.optString("nearbyInfo"),
                GroupNearbyInfo.class);
        createInfo = BBJsonUtil.fromJson(other, GroupCreateInfo.class);
    }

    @Override
    public GroupListData getData() {
        return mData;
    }

    public GroupCreateInfo getCreateInfo() {
        return createInfo;
    }

    public GroupNearbyInfo getNearbyInfo() {
        return mNearbyInfo;
    }
}
