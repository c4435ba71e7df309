package cn.peldarel.baobao.sync.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

/**
 * The sync request (1001000). An update sync only checks for a new version.
 */
public class SyncRequestMessage extends BBBaseHttpMessage {

    private boolean isUpdate = false;

    public SyncRequestMessage() {
        super(1001000);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
