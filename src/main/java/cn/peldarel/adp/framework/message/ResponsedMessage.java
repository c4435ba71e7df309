package cn.peldarel.adp.framework.message;

/**
 * The answer to a message, dispatched to the listeners of its cmd id on the main thread.
 * error 0 means no error; subclasses may use other success codes and override hasError().
 */
public abstract class ResponsedMessage<T> {
    private final int cmd;
    private Message<?> orginalMessage;
    private int error = 0;
    private String errorString;

    public ResponsedMessage(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public Message<?> getOrginalMessage() {
        return orginalMessage;
    }

    public void setOrginalMessage(Message<?> orginalMessage) {
        this.orginalMessage = orginalMessage;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public boolean hasError() {
        return error != 0;
    }

    /**
     * Turns the raw answer into this message's fields; runs off the main thread.
     */
    public void decodeInBackGround(int cmd, T data) throws Exception {
    }
}
