package cn.peldarel.baobao.group.chat.send;

import cn.peldarel.adk.data.SendData;

/**
 * Starts a video upload at block 0 from the local path.
 */
class SendQueueManager$2$1 implements Runnable {
    final SendQueueManager$2 outer;
    final SendData data;

    SendQueueManager$2$1(SendQueueManager$2 listener, SendData sendData) {
        this.outer = listener;
        this.data = sendData;
    }

    @Override
    public void run() {
        // Runs after the thumbnail response callback has returned.
        if (!this.outer.outer.uploadVideoBlock(this.data.mMessage.mExterhPath, 0, this.data)) {
            this.outer.outer.notifyFailure(this.data);
        }
    }
}
