/*
 * Describes one HTTP request whose JSON reply is parsed into T and delivered on the UI thread.
 * Callers set a tag, base URL, path, headers and a target class, then call execute. execute builds
 * an OkHttp call through ZXHttpClient, records the request under its tag in a shared pending table
 * and enqueues it. Both completion paths first schedule removal from that table and skip delivery
 * if the call was canceled. Otherwise they hand a ZXHttpResponse to the callback through the Bolts
 * UI executor.
 */
package cn.peldarel.devlib.network;

import android.util.SparseArray;

import bolts.Task;

import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.log.BBLog;
import cn.peldarel.devlib.text.BBStringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ZXHttpRequest<T> {
    private static final String TAG = ZXHttpRequest.class.getSimpleName();

    private ZXHttpConfig.HTTP_METHOD method = ZXHttpConfig.HTTP_METHOD.HTTP_GET;

    private HashMap<String, String> headers = new HashMap<>(10);

    private HashMap<String, File> files = new HashMap<>(1);
    private HashMap<String, byte[]> fileBytes = new HashMap<>(1);

    //  record url info
    private String url = null;
    /**
     * url is rebuilt as baseUrl + path whenever either is set and the other is non-empty, so the
     * two setters can be called in either order.
     */
    private String baseUrl = null;
    private String path = null;

    //  response data class type
    private Class<T> clazz = null;
    /**
     * Fallback parse target, consulted only when clazz is null.
     */
    private Type type = null;
    //  record http call info
    private Call call = null;

    private HashMap<String, String> params = new HashMap<>(5);

    ZXHttpCallback<T> callback = null;
    /**
     * Key into pendingRequests; it defaults to 0, so untagged requests share one list. Additions
     * happen on the thread calling execute, and removals on the UI thread.
     */
    int tag = 0;
    // all pending http requests, grouped by tag
    static SparseArray<List<ZXHttpRequest>> pendingRequests = new SparseArray<>();

    /**
     * With this constructor private, callers create each instance through the public one with a
     * response class.
     */
    private ZXHttpRequest() {
    }

    public ZXHttpRequest(Class<T> type) {
        this.clazz = type;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        if (BBStringUtil.checkString(this.path)) {
            url = this.baseUrl + this.path;
        }
    }

    public void setPath(String path) {
        this.path = path;
        if (BBStringUtil.checkString(this.baseUrl)) {
            url = this.baseUrl + this.path;
        }
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public void addParam(String key, Object value) {
        this.headers.put(key, value.toString());
    }

    public ZXHttpConfig.HTTP_METHOD getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void execute(final ZXHttpCallback<T> callback) {
        // Throws before anything is registered if the URL was never assembled from baseUrl and
        // path.
        if (url == null) {
            throw new IllegalArgumentException("url is null!");
        }

        this.callback = callback;
        call = ZXHttpClient.newCall(this);
        // Registered before enqueue, so either completion handler finds the entry to remove.
        registerPending();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removal is posted first, so even a canceled call leaves the pending table.
                removePending();

                if (call.isCanceled()) {
                    //  has been canceled
                    return;
                }

                final ZXHttpResponse<T> response = new ZXHttpResponse<>();
                response.setRequest(ZXHttpRequest.this);
                // Transport failures carry errno -1 and the exception message, so isSuccess
                // reports false.
                response.error.errno = -1;
                response.error.errmsg = e.getMessage();

                // OkHttp runs this handler on a background thread, so delivery is moved to the UI
                // thread, where the callback field is read again rather than captured.
                Task.call(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        if (ZXHttpRequest.this.callback != null)
                            ZXHttpRequest.this.callback.onResponse(response);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                removePending();

                if (call.isCanceled()) {
                    //  has been canceled
                    response.close();
                    return;
                }

                // With no callback the body is closed unread, which releases the connection.
                if (ZXHttpRequest.this.callback == null) {
                    response.close();
                    return;
                }

                final ZXHttpResponse<T> httpResponse = new ZXHttpResponse<>();
                httpResponse.setRequest(ZXHttpRequest.this);

                // string() reads the whole body into memory and closes it.
                final String string = response.body().string();
                parseResponse(string, httpResponse);

                Task.call(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        if (ZXHttpRequest.this.callback != null)
                            ZXHttpRequest.this.callback.onResponse(httpResponse);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });
    }

    protected boolean parseResponse(String jsonString, ZXHttpResponse<T> response) {
        //  check the response data class
        T data = null;
        // clazz takes precedence over type; with neither set, data stays null but the response is
        // still marked 200.
        if (clazz != null)
            data = BBJsonUtil.fromJson(jsonString, clazz);
        else if (type != null)
            data = BBJsonUtil.fromJson(jsonString, type);
        else
            BBLog.error(TAG, "type wasn't set up");

        // errno 200 is set even when JSON parsing returned null, so isSuccess reflects the
        // transport rather than the parse.
        response.error.errno = 200;
        response.data = data;

        return true;
    }

    private void registerPending() {
        // Lists are created lazily, one per tag.
        List<ZXHttpRequest> list = pendingRequests.get(this.tag);
        if (list == null) {
            list = new LinkedList<>();
            pendingRequests.put(this.tag, list);
        }
        list.add(this);
    }

    final void removePending() {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Runs on the UI thread; a tag's list is dropped once empty, so the table holds
                // only tags that still have pending requests.
                List<ZXHttpRequest> list = pendingRequests.get(tag);
                if (list == null)
                    return null;
                list.remove(ZXHttpRequest.this);
                if (list.size() == 0)
                    pendingRequests.remove(tag);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Package-private, so only classes in this package can read the params and file parts.
     */
    HashMap<String, String> getParams() {
        return params;
    }

    HashMap<String, File> getFiles() {
        return files;
    }

    HashMap<String, byte[]> getFileBytes() {
        return fileBytes;
    }
}
