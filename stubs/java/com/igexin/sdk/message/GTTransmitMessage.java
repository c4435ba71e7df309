// Stand-in for the Getui push SDK's pass-through message, which no registry serves: holds the
// fields the SDK fills in and the receiver reads.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String appid;
    private String taskId;
    private String messageId;
    private byte[] payload;
    private String pkgName;
    private String clientId;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
