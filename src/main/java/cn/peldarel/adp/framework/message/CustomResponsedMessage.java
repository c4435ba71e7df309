package cn.peldarel.adp.framework.message;

/**
 * The answer of a CustomMessageTask, or an event dispatched straight to the UI.
 */
public class CustomResponsedMessage<T> extends ResponsedMessage<T> {
    private T data;

    public CustomResponsedMessage(int cmd) {
        super(cmd);
    }

    public CustomResponsedMessage(int cmd, T data) {
        super(cmd);
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The data a custom task read is the answer itself: it is kept as this message's data.
     */
    @Override
    public void decodeInBackGround(int cmd, T data) throws Exception {
        setData(data);
    }
}
