package cn.peldarel.adp.framework.task;

import cn.peldarel.adp.framework.message.HttpResponsedMessage;

/**
 * Sends the HTTP messages of one cmd id to its URL with its method; the answer is decoded into
 * a new instance of the responsed class (built with its (int cmd) constructor).
 */
public class HttpMessageTask extends MessageTask {

    public enum HTTP_METHOD {
        GET, POST
    }

    private final String url;
    private HTTP_METHOD method = HTTP_METHOD.POST;
    private Class<? extends HttpResponsedMessage> responsedClass = HttpResponsedMessage.class;

    public HttpMessageTask(int cmd, String url) {
        super(cmd);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HTTP_METHOD getMethod() {
        return method;
    }

    public void setMethod(HTTP_METHOD method) {
        this.method = method;
    }

    public Class<? extends HttpResponsedMessage> getResponsedClass() {
        return responsedClass;
    }

    public void setResponsedClass(Class<? extends HttpResponsedMessage> responsedClass) {
        this.responsedClass = responsedClass;
    }
}
