package cn.peldarel.devlib.network;

/**
 * Receives the answer of a ZXHttpRequest on the UI thread.
 */
public interface ZXHttpCallback<T> {
    void onResponse(ZXHttpResponse<T> response);
}
