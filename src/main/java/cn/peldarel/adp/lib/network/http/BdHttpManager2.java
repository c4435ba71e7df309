/*
 * Performs one HTTP exchange for an HttpContext2 on the calling thread, through OkHttp.
 * buildRequest turns the context's request into a GET with query parameters, a form POST or a
 * multipart POST. call sends it on a client derived from one shared base, with its own timeouts
 * and retries for connection failures. execute keeps the whole body in memory, while download
 * streams it into a side file that is renamed over the target only when complete. Both methods
 * store an HttpContext2.Response on the context, with response code 0 when no answer came.
 */
package cn.peldarel.adp.lib.network.http;

import android.os.Handler;
import android.util.Log;

import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.util.BdFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the request of an HttpContext2 on the calling thread and fills in its response. Retries
 * are for connection failures only; a timeout of 0 keeps the default.
 */
public class BdHttpManager2 {
    private static final String TAG = "BdHttpManager2";
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    /**
     * A single base client; per-call builders derived from it share its connection pool and
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final HttpContext2 context;

    public BdHttpManager2(HttpContext2 context) {
        this.context = context;
    }

    /**
     * Sends the request and keeps the whole body in the response.
     */
    public void execute(int retryCount, int readTimeout, int connectTimeout) {
        // A fresh Response for each call, replacing any earlier one on the context only at the
        // end.
        HttpContext2.Response result = new HttpContext2.Response();
        long start = System.currentTimeMillis();
        try {
            // buildRequest sits inside the try, so a malformed URL's IllegalArgumentException is
            // recorded like a network failure.
            Response response = call(buildRequest(), retryCount, readTimeout, connectTimeout);
            try {
                result.responseCode = response.code();
                result.contentType = response.header("Content-Type");
                ResponseBody body = response.body();
                // Reads the whole body into memory.
                result.data = body == null ? null : body.bytes();
                // A non-2xx answer still keeps its code, content type and body; errorMessage
                // becomes, for example, "HTTP 404".
                if (!response.isSuccessful()) {
                    result.errorMessage = "HTTP " + response.code();
                }
            } finally {
                // Closing releases the connection even when reading the body threw.
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "request failed: " + context.getRequest().getUrl(), e);
            // 0 marks that no HTTP answer came.
            result.responseCode = 0;
            result.errorMessage = e.toString();
        }
        // Includes the time spent on every retry.
        result.costTime = System.currentTimeMillis() - start;
        context.setResponse(result);
    }

    /**
     * Downloads the request's URL into the file at path, a path under the app's folder as
     * BdFileHelper resolves it (its folders are made), reporting progress
     * to handler, if any, as messages progressWhat with arg1 = bytes so far and arg2 = total bytes
     * (-1 when unknown). Returns true when the whole body was saved; a failed download leaves no file.
     */
    public boolean download(String path, Handler handler, int progressWhat, int retryCount,
                            int readTimeout, int connectTimeout) {
        HttpContext2.Response result = new HttpContext2.Response();
        // The response is stored before any work, so even the early return below leaves one on the
        // context, with code 0.
        context.setResponse(result);
        File file = BdFileHelper.getFile(path);
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders cannot be made, opening the part file throws an IOException, which is
            // recorded below.
            parent.mkdirs();
        }
        File part = new File(file.getPath() + ".part");
        long start = System.currentTimeMillis();
        boolean done = false;
        try {
            Response response = call(buildRequest(), retryCount, readTimeout, connectTimeout);
            try {
                result.responseCode = response.code();
                result.contentType = response.header("Content-Type");
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // -1 when the server gives no length, which is then passed to the handler as
                    // arg2.
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    // written beside the file and moved in whole, so the file never shows half its body
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        long received = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            received += n;
                            if (handler != null) {
                                // One message for each read of up to 8192 bytes, sent after that
                                // chunk is written.
                                handler.sendMessage(handler.obtainMessage(progressWhat, (int) received, (int) total));
                            }
                        }
                    } finally {
                        out.close();
                    }
                    // With a declared length of 10000 and only 9000 bytes received, done stays
                    // false and both files are deleted; an unknown length skips this check.
                    done = (total < 0 || part.length() == total) && part.renameTo(file);
                } else {
                    result.errorMessage = "HTTP " + response.code();
                }
            } finally {
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "download failed: " + context.getRequest().getUrl(), e);
            result.errorMessage = e.toString();
        }
        result.costTime = System.currentTimeMillis() - start;
        // The target is deleted as well, so a file that was already at path is gone after a failed
        // download.
        if (!done) {
            part.delete();
            file.delete();
        }
        return done;
    }

    private Request buildRequest() {
        HttpContext2.Request req = context.getRequest();
        Map<String, String> params = req.getPostParams();
        Map<String, byte[]> files = req.getPostData();
        // Only a GET without file parts uses the query string; a GET with files and any other
        // method are sent as POST.
        if (req.getMethod() == HttpMessageTask.HTTP_METHOD.GET && files.isEmpty()) {
            // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, which both
            // callers catch.
            HttpUrl.Builder url = HttpUrl.get(req.getUrl()).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(url.build()).get().build();
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                // Each file part uses its key both as the field name and as the file name.
                multipart.addFormDataPart(e.getKey(), e.getKey(), RequestBody.create(OCTET, e.getValue()));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(req.getUrl()).post(body).build();
    }

    private static Response call(Request request, int retryCount, int readTimeout, int connectTimeout)
            throws IOException {
        // Timeouts of 0 or less keep the base client's values.
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        OkHttpClient client = builder.build();
        IOException last = null;
        // retryCount 2 gives attempts 0, 1 and 2, so three tries; a negative count still tries
        // once.
        for (int attempt = 0; attempt <= Math.max(0, retryCount); attempt++) {
            try {
                return client.newCall(request).execute();
            } catch (ConnectException | UnknownHostException e) {
                last = e;
            }
        }
        // last is never null here, because the loop runs at least once and leaves only by return
        // or by this catch.
        throw last;
    }
}
