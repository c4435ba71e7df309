package cn.peldarel.stubs.cdp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in part of the native library cdp_jni (stubs/native/cdp_jni.c): the HTTP calls it makes,
 * through OkHttp. Each method blocks, stores the HTTP status (or -1 when the request failed) in
 * status[0] and returns the response body.
 */
public final class CdpHttp {
    /** Content type of a request whose body is the Base64 of the JSON params (sig included). */
    public static final String CDP_TYPE = "application/x-cdp-base64-json";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(7, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private CdpHttp() {
    }

    /** A cmd-id request: POST url with the Base64 JSON params as body. */
    public static byte[] post(String url, String params, long nId, int[] status) {
        Request request = new Request.Builder().url(url)
                .header("X-CDP-NId", Long.toString(nId))
                .post(RequestBody.create(MediaType.get(CDP_TYPE), params))
                .build();
        return call(CLIENT, request, status);
    }

    /** An upload: multipart POST with the Base64 JSON params as field "data" and the file under field. */
    public static byte[] upload(String url, String params, String field, String mime, byte[] file, long nId, int[] status) {
        MediaType type = MediaType.parse(mime == null || mime.isEmpty() ? "application/octet-stream" : mime);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(field, field, RequestBody.create(type, file));
        if (params != null) {
            body.addFormDataPart("data", params);
        }
        Request request = new Request.Builder().url(url)
                .header("X-CDP-NId", Long.toString(nId))
                .post(body.build())
                .build();
        return call(CLIENT, request, status);
    }

    /** A download: GET url with the given header lines ("Name: value", one a line). */
    public static byte[] get(String url, String headers, int timeoutSeconds, int[] status) {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            Headers.Builder h = new Headers.Builder();
            for (String line : headers.split("\r?\n")) {
                if (line.indexOf(':') > 0) {
                    h.add(line);
                }
            }
            request.headers(h.build());
        }
        OkHttpClient client = CLIENT.newBuilder()
                .readTimeout(Math.max(timeoutSeconds, 5), TimeUnit.SECONDS)
                .build();
        return call(client, request.build(), status);
    }

    private static byte[] call(OkHttpClient client, Request request, int[] status) {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            status[0] = response.code();
            return bytes;
        } catch (IOException | RuntimeException e) {
            status[0] = -1;
            return new byte[0];
        }
    }
}
