package cn.peldarel.adp.framework.message;

/**
 * Told the outcome of a download: the downloaded File, or a failure text.
 */
public interface DownloadCallBack<T> {
    void onResult(Object result);
}
