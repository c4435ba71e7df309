package cn.peldarel.adk.post.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

/**
 * Uploads one picture (s/uppic); the caller adds picFile and type.
 */
public class UploadPicReqMessage extends BBBaseHttpMessage {

    public UploadPicReqMessage() {
        super(1007004);
    }
}
