/*
 * Holds the values gathered by the group-creation steps and turns them into requests. createGroup
 * sends the name, picture key, location and the current user's nickname, and requestGroupInfo asks
 * for one group by its id. Both return whether a request was sent, not its outcome.
 */
package cn.peldarel.baobao.group.create;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.lib.util.StringHelper;

public class GroupCreateModel extends BaseModel {

    public String groupName = null;
    public String picKey = null;
    public String poi = null;

    public boolean createGroup() {
        // A null or empty name stops here and nothing is sent.
        if (!isGroupNameValid()) {
            return false;
        }
        BBBaseHttpMessage message = new BBBaseHttpMessage(1014003);
        message.mSocketCmd = 1100;
        message.addParam("gName", groupName);
        message.addParam("picKey", picKey);
        message.addParam("poi", poi);
        // The nickname is read from the signed-in account at send time.
        message.addParam("nickName", BBAccountMananger.getInstance().getUserProfile().userBase.nickName);
        sendMessage(message);
        return true;
    }

    public boolean isGroupNameValid() {
        if (!StringHelper.isNotEmpty(groupName)) {
            return false;
        }
        return true;
    }

    public boolean requestGroupInfo(GroupChatData groupData) {
        if (groupData == null) {
            return false;
        }
        BBBaseHttpMessage message = new BBBaseHttpMessage(1014004);
        message.mSocketCmd = 1117;
        message.addParam("gId", groupData.gId);
        sendMessage(message);
        return true;
    }
}
