/*
 * Turns a ZXHttpRequest into an OkHttp call. newCall makes sure the shared client exists, then
 * hands it the Request that toOkHttp builds from the request's headers, method, URL, params, files
 * and file bytes. The client is built once, under the class lock, and every later call reuses it,
 * so all requests share its timeouts and connection pool.
 */
package cn.peldarel.devlib.network;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The one OkHttp client behind every ZXHttpRequest, and the translation of a ZXHttpRequest into
 * an OkHttp request.
 */
class ZXHttpClient {

    /**
     * The content type of every file and byte part, so the server gets raw bytes with no per-file
     * type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static OkHttpClient client;

    /**
     * Once the client exists, further calls do nothing; the first call builds it with a 15 s
     * connect timeout and 30 s read and write timeouts.
     */
    static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    static Call newCall(ZXHttpRequest<?> request) {
        // Builds the client here too, so a call works even when HttpInterface.init was never run.
        init();
        return client.newCall(toOkHttp(request));
    }

    /**
     * GET puts the parameters in the query; POST sends them as a form, or as a multipart body
     * when the request carries files.
     */
    static Request toOkHttp(ZXHttpRequest<?> request) {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // header replaces any earlier value of the same name, so each name is sent once.
            builder.header(header.getKey(), header.getValue());
        }
        if (request.getMethod() == ZXHttpConfig.HTTP_METHOD.HTTP_GET) {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL. Parameters are
            // added after any query the URL already has, percent-encoded: a URL ending in ?x=1
            // with params {a=2} ends in ?x=1&a=2.
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return builder.url(url.build()).get().build();
        }
        RequestBody body;
        if (request.getFiles().isEmpty() && request.getFileBytes().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : request.getFiles().entrySet()) {
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(OCTET_STREAM, file.getValue()));
            }
            for (Map.Entry<String, byte[]> bytes : request.getFileBytes().entrySet()) {
                // A byte part has no file, so its key is used as the filename too: key avatar
                // gives the field name and the filename avatar.
                multipart.addFormDataPart(bytes.getKey(), bytes.getKey(),
                        RequestBody.create(OCTET_STREAM, bytes.getValue()));
            }
            body = multipart.build();
        }
        return builder.url(request.getUrl()).post(body).build();
    }
}
