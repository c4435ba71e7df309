package cn.peldarel.devlib.callback;

/**
 * Hands one result back to whoever asked for it.
 */
public interface ICommonCallback<T> {
    void onCallback(T data);
}
