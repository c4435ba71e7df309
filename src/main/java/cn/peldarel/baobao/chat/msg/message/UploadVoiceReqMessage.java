/*
 * HTTP request message for voice upload; the no-argument constructor uses command 1007005.
 */
package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

public class UploadVoiceReqMessage extends BBBaseHttpMessage {

    public UploadVoiceReqMessage() {
        super(1007005);
    }

    public UploadVoiceReqMessage(int cmd, int clientType) {
        super(cmd, clientType);
    }

}
