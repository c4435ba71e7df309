package cn.peldarel.adp.framework.task;

import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * Runs custom messages of one cmd id in process: SYNCHRONIZED tasks on the sending thread,
 * ASYNCHRONIZED ones on a background thread. The runnable's answer (if not null) goes to the
 * listeners of the answer's cmd on the main thread.
 */
public class CustomMessageTask extends MessageTask {

    public enum TASK_TYPE {
        SYNCHRONIZED, ASYNCHRONIZED
    }

    public interface CustomRunnable<T> {
        CustomResponsedMessage<?> run(CustomMessage<T> message);
    }

    private final CustomRunnable<?> runnable;
    private TASK_TYPE type = TASK_TYPE.SYNCHRONIZED;

    public CustomMessageTask(int cmd, CustomRunnable<?> runnable) {
        super(cmd);
        this.runnable = runnable;
    }

    public CustomRunnable<?> getRunnable() {
        return runnable;
    }

    public TASK_TYPE getType() {
        return type;
    }

    public void setType(TASK_TYPE type) {
        this.type = type == null ? TASK_TYPE.SYNCHRONIZED : type;
    }
}
