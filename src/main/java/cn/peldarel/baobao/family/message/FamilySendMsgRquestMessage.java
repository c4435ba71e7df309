/*
 * Builds the parameters of a family chat send from the SendData's chat and message: the family id,
 * an optional bubble, then the message's local id, type, content, width, height, duration and
 * expression.
 */
package cn.peldarel.baobao.family.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.lib.util.StringHelper;

/**
 * Sends one family chat message (1030011); setData turns the SendData into the request params.
 */
public class FamilySendMsgRquestMessage extends BBBaseHttpMessage<SendData> {

    public FamilySendMsgRquestMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void setData(SendData data) {
        super.setData(data);
        // super.setData runs first, so the data is kept even when a missing chat or message leaves
        // the request with no params.
        if (data == null || data.mFamilyChat == null || data.mMessage == null) {
            return;
        }
        addParam("fId", data.mFamilyChat.fId);
        // An empty or missing bubbleId adds no param at all; every other field is added as it
        // stands.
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
