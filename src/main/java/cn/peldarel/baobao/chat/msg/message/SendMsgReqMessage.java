/*
 * Builds the HTTP parameters for sending one chat message from a SendData. Parameters are added
 * only for type 0 data, identifying the chat either by relate JSON and the other user's uId for a
 * local chat or by numeric cId, then adding the message fields, with extra fields for type 24 and
 * a question's content for type 21.
 */
package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.lib.safe.JavaTypesHelper;
import cn.peldarel.adp.lib.util.StringHelper;

public class SendMsgReqMessage extends BBBaseHttpMessage<SendData> {

    public long rId = 0;

    public SendMsgReqMessage(int cmd) {
        super(cmd);
        mSocketCmd = 1000;
    }

    @Override
    public void setData(SendData data) {
        super.setData(data);
        // Null data or any type other than 0 keeps only what super.setData stored, with no
        // parameters added.
        if (data == null || data.type != 0) {
            return;
        }
        if (data.mPersonalChat.isLocalChat) {
            addParam("reJson", data.mPersonalChat.relateJson);
            addParam("yUId", data.mPersonalChat.user.userBase.uId);
        } else {
            // cId is sent as a long, 0 when it cannot be parsed.
            addParam("cId", JavaTypesHelper.toLong(data.mPersonalChat.cId, 0L));
        }


        if (StringHelper.isNotEmpty(data.mMessage.bubbleId)) {
            addParam("bubbleId", data.mMessage.bubbleId);
        }
        addParam("contentTimeOut", data.mMessage.contentTimeOut);
        addParam("localMId", data.mMessage.localMId);
        addParam("mType", data.mMessage.mType);
        addParam("width", data.mMessage.width);
        addParam("height", data.mMessage.height);
        addParam("duration", data.mMessage.duration);
        addParam("expression", data.mMessage.expression);
        addParam("qId", data.mMessage.mQid);
        if (data.mMessage.mType == 24) {
            addParam("videoThumnail", data.mMessage.thumnail);
            addParam("playTimes", data.mMessage.playTimes);
        }
        // Type 21 sends its question's content, or no content at all when getQuestion returns
        // null.
        if (data.mMessage.mType == 21) {
            if (data.mMessage.getQuestion() != null) {
                addParam("content", data.mMessage.mQuestion.content);
            }
        } else {
            addParam("content", data.mMessage.content);
        }

    }

}
