package cn.peldarel.adp.framework.message;

import android.util.Log;

import cn.peldarel.adp.lib.network.http.HttpContext2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * The answer to an HttpMessage. isSuccess() tells whether the transport succeeded: the HTTP status
 * when the answer came over HTTP (0 when no answer came); an answer decoded from another path
 * (the native connection) keeps the default 200. Subclasses decode the body in decodeInBackGround
 * and set error codes from it.
 */
public class HttpResponsedMessage extends ResponsedMessage<byte[]> {
    private int statusCode = 200;
    private String contentType;

    public HttpResponsedMessage(int cmd) {
        super(cmd);
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean hasError() {
        return !isSuccess() || super.hasError();
    }

    /**
     * Returns the gunzipped bytes when data starts with the gzip magic, otherwise data itself.
     */
    public byte[] decodeByGZIP(byte[] data) throws IOException {
        if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return data;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Logs the exchange for this cmd; runs off the main thread after decoding.
     */
    public void logStatInBackground(int cmd, HttpContext2 context) {
        if (context == null || context.getResponse() == null) {
            return;
        }
        HttpContext2.Response response = context.getResponse();
        Log.d("HttpResponsedMessage", "cmd=" + cmd + " url=" + context.getRequest().getUrl()
                + " status=" + response.responseCode + " bytes=" + (response.data == null ? 0 : response.data.length)
                + " ms=" + response.costTime);
    }
}
