/*
 * Builds the parameters of a group chat send: the group's id and type, then an optional bubble and
 * the message's local id, type, content, width, height, duration and expression.
 */
package cn.peldarel.baobao.group.chat.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.lib.util.StringHelper;

/**
 * Sends one group chat message (g/send); setData turns the SendData into the request params.
 */
public class GroupSendMsgRquestMessage extends BBBaseHttpMessage<SendData> {

    public GroupSendMsgRquestMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void setData(SendData data) {
        super.setData(data);
        // super.setData runs first, so the data is kept even when a missing group or message
        // leaves the request with no params.
        if (data == null || data.mGroupChat == null || data.mMessage == null) {
            return;
        }
        addParam("gId", data.mGroupChat.gId);
        addParam("gType", data.mGroupChat.gType);
        // An empty or missing bubbleId adds no param at all rather than an empty one.
        if (StringHelper.isNotEmpty(data.mMessage.bubbleId)) {
            addParam("bubbleId", data.mMessage.bubbleId);
        }
        addParam("localMId", data.mMessage.localMId);
        addParam("mType", data.mMessage.mType);
        addParam("content", data.mMessage.content);
        addParam("width", data.mMessage.width);
        addParam("height", data.mMessage.height);
        addParam("duration", data.mMessage.duration);
        addParam("expression", data.mMessage.expression);
    }
}
