package cn.peldarel.adp.lib.network.http;

import cn.peldarel.adp.framework.task.HttpMessageTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange: the request to send, and the response, which exists once BdHttpManager2
 * has run the request (null before).
 */
public class HttpContext2 {
    private final Request request = new Request();
    private volatile Response response;

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public static class Request {
        private String url;
        private HttpMessageTask.HTTP_METHOD method = HttpMessageTask.HTTP_METHOD.GET;
        private final Map<String, String> postParams = new LinkedHashMap<String, String>();
        private final Map<String, byte[]> postData = new LinkedHashMap<String, byte[]>();
        private boolean needCommonParams = true;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public HttpMessageTask.HTTP_METHOD getMethod() {
            return method;
        }

        public void setMethod(HttpMessageTask.HTTP_METHOD method) {
            this.method = method;
        }

        /**
         * A form field; sent in the body of a POST, in the query of a GET.
         */
        public void addPostParam(String key, String value) {
            if (key != null && value != null) {
                postParams.put(key, value);
            }
        }

        /**
         * A file part (name = key); a request with file parts is sent as multipart POST.
         */
        public void addPostData(String key, byte[] data) {
            if (key != null && data != null) {
                postData.put(key, data);
            }
        }

        public Map<String, String> getPostParams() {
            return postParams;
        }

        public Map<String, byte[]> getPostData() {
            return postData;
        }

        public boolean isNeedCommonParams() {
            return needCommonParams;
        }

        public void setNeedCommonParams(boolean needCommonParams) {
            this.needCommonParams = needCommonParams;
        }
    }

    public static class Response {
        /** HTTP status, or 0 when no answer came (connection failure). */
        public int responseCode;
        public byte[] data;
        public String contentType;
        public String errorMessage;
        /** Milliseconds the exchange took. */
        public long costTime;

        public boolean isSuccess() {
            return responseCode >= 200 && responseCode < 300;
        }
    }
}
