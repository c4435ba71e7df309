package cn.peldarel.adp.framework.task;

/**
 * What MessageManager runs for the messages of one cmd id.
 */
public abstract class MessageTask {
    private final int cmd;

    public MessageTask(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
