/*
 * Builds requests for group actions and hands each one to BaseModel's sendMessage. Six of the
 * seven methods use command numbers that GroupStatic maps to server paths. Five of them also set
 * mSocketCmd, and every method except applyToGroup and loadGroupInfo adds gId and gType from the
 * GroupChatData. Every method that returns boolean returns true as soon as the message is sent,
 * whatever the outcome.
 */
package cn.peldarel.baobao.group;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.group.chat.message.GroupLoadRequestMessage;
import cn.peldarel.baobao.group.chat.message.GroupVoteMemberMessage;

public class GroupOpModel extends BaseModel {

    public void applyToGroup(GroupChatData data, String msg){
        BBBaseHttpMessage socketMessage = new BBBaseHttpMessage(1014005);
        socketMessage.mSocketCmd = 1102;
        socketMessage.addParam("gId", data.gId);
        socketMessage.addParam("applyMsg", msg);
        // A loaded user profile is required here, because the nick name is read from it at call
        // time.
        socketMessage.addParam("nickName", BBAccountMananger.getInstance().getUserProfile().userBase.nickName);

        sendMessage(socketMessage);
    }

    public boolean removeMembers(GroupChatData data, String gUIds) {

        //发送socket消息
        BBBaseHttpMessage socketMessage = new BBBaseHttpMessage(1014006);
        socketMessage.mSocketCmd = 1104;
        socketMessage.addParam("gId", data.gId);
        // gUIds is sent as the single string the caller built.
        socketMessage.addParam("gUIds", gUIds);
        socketMessage.addParam("gType", data.gType);
        sendMessage(socketMessage);

        return true;
    }

    public boolean loadUserList(GroupChatData groupChatData) {

        //发送socket消息
        BBBaseHttpMessage message = new BBBaseHttpMessage(1014009);
        message.mSocketCmd = 1114;
        message.addParam("gId", groupChatData.gId);
        message.addParam("gType", groupChatData.gType);
        sendMessage(message);

        return true;
    }

    public boolean loadGroupInfo(GroupChatData groupChatData) {
        // Unlike the other methods, this one passes the whole GroupChatData through setData to a
        // GroupLoadRequestMessage with command 2017003, which is not registered in GroupStatic.
        GroupLoadRequestMessage message = new GroupLoadRequestMessage(
                2017003);
        message.setData(groupChatData);
        sendMessage(message);
        return true;
    }

    public boolean voteMember(GroupChatData groupChatData, GroupMsgData msg, int type) {
        //发送socket消息
        GroupVoteMemberMessage httpMessage = new GroupVoteMemberMessage(
                1014014);

        httpMessage.mSocketCmd = 1108;
        httpMessage.addParam("gId", groupChatData.gId);
        httpMessage.addParam("gUId", msg.msgUser.userGroup.gUId);
        httpMessage.addParam("type", type);
        httpMessage.addParam("gType", groupChatData.gType);

        // Besides the type param, the GroupMsgData and the type are also stored on the message
        // object itself.
        httpMessage.setExtra(msg);
        httpMessage.type = type;

        sendMessage(httpMessage);

        return true;
    }

    public boolean respondGroupRequest(GroupChatData groupChatData) {
        //发送socket消息
        GroupVoteMemberMessage httpMessage = new GroupVoteMemberMessage(
                1014015);

        httpMessage.mSocketCmd = 1118;
        httpMessage.addParam("gId", groupChatData.gId);
        httpMessage.addParam("gType", groupChatData.gType);
        sendMessage(httpMessage);
        return true;
    }

    public void reportMessage(GroupChatData groupChatData, int type, long mId) {
        // Sets no mSocketCmd, unlike the other socket-backed requests. Command 1014019 is mapped
        // in GroupStatic to s/report rather than a g/ path.
        BBBaseHttpMessage message = new BBBaseHttpMessage(1014019);
        message.addParam("gId", groupChatData.gId);
        message.addParam("type", type);
        message.addParam("mId", mId);
        message.addParam("gType", groupChatData.gType);
        sendMessage(message);
    }
}
