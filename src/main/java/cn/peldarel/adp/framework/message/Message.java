package cn.peldarel.adp.framework.message;

/**
 * A request travelling through MessageManager to the task registered for its cmd id. The tag names
 * its owner (an activity, fragment or model id), so the owner can drop its pending messages at once;
 * 0 means untagged. The extra is caller data carried along to the response's original message.
 */
public abstract class Message<T> {
    private final int cmd;
    private int tag = 0;
    private Object extra;

    public Message(int cmd) {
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

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
