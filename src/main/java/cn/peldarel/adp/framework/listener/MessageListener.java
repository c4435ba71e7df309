package cn.peldarel.adp.framework.listener;

import cn.peldarel.adp.framework.message.ResponsedMessage;

/**
 * Receives, on the main thread, the responsed messages of the cmd id it is registered under.
 * The tag names its owner, so the owner can unregister all its listeners at once; 0 means
 * untagged. Listeners of one cmd are called in descending priority.
 */
public abstract class MessageListener<T extends ResponsedMessage<?>> {
    private final int cmd;
    private int tag = 0;
    private int priority = 0;

    public MessageListener(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract void onMessage(ResponsedMessage<?> message);
}
