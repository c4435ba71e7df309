package cn.peldarel.baobao.chat.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

/**
 * Uploads one block of a video (s/upvideo); the caller adds the block and its numbers.
 */
public class UploadVideoReqMessage extends BBBaseHttpMessage {

    public UploadVideoReqMessage() {
        super(1007007);
    }
}
