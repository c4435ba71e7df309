package cn.peldarel.adp.framework.client;

import android.util.Log;

import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.controller.MessageController;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.framework.task.MessageTask;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;

import java.util.List;
import java.util.Map;

/**
 * Sends HTTP messages: applies the rules of their cmd, sends their params to their task's URL
 * (through the host switcher, if one is set) with BdHttpManager2, and decodes the answer into
 * the task's responsed class.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";

    private final MessageManager manager;
    private final MessageController controller;
    private volatile IHostSwitcher hostSwitcher;

    public HttpManager(MessageManager manager, MessageController controller) {
        this.manager = manager;
        this.controller = controller;
    }

    /**
     * The HTTP task registered for cmd, or null when there is none (or it is not an HTTP task).
     */
    public HttpMessageTask findTask(int cmd) {
        MessageTask task = manager.findTask(cmd);
        return task instanceof HttpMessageTask ? (HttpMessageTask) task : null;
    }

    /**
     * Adds the params every request of the message's cmd carries: those its rules add.
     */
    public void addCommonParams(HttpMessage message) {
        controller.prepareMessage(message);
    }

    public void setHostSwitcher(IHostSwitcher hostSwitcher) {
        this.hostSwitcher = hostSwitcher;
    }

    /**
     * Runs the whole exchange on the calling (background) thread and returns the decoded answer,
     * whose original message is the message given.
     */
    public HttpResponsedMessage execute(HttpMessage message, HttpMessageTask task) {
        HttpMessage prepared = controller.prepareMessage(message);
        IHostSwitcher switcher = hostSwitcher;
        String url = task.getUrl();
        if (switcher != null) {
            url = switcher.switchUrl(url);
        }
        HttpContext2 context = new HttpContext2();
        context.getRequest().setUrl(url);
        context.getRequest().setMethod(task.getMethod());
        List<Map.Entry<String, Object>> params = prepared.encodeInBackGround();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params) {
                Object value = entry.getValue();
                if (value instanceof byte[]) {
                    context.getRequest().addPostData(entry.getKey(), (byte[]) value);
                } else if (value != null) {
                    context.getRequest().addPostParam(entry.getKey(), String.valueOf(value));
                }
            }
        }
        new BdHttpManager2(context).execute(0, 0, 0);
        if (switcher != null) {
            switcher.onHttpResult(context);
        }

        HttpResponsedMessage responsed = newResponsedMessage(task);
        responsed.setOrginalMessage(message);
        HttpContext2.Response response = context.getResponse();
        responsed.setStatusCode(response.responseCode);
        responsed.setContentType(response.contentType);
        if (response.isSuccess()) {
            try {
                responsed.decodeInBackGround(task.getCmd(), response.data);
            } catch (Exception e) {
                Log.w(TAG, "decode failed, cmd=" + task.getCmd(), e);
                if (responsed.getError() == 0) {
                    responsed.setError(-1);
                }
                if (responsed.getErrorString() == null) {
                    responsed.setErrorString(e.toString());
                }
            }
        } else {
            responsed.setErrorString(response.errorMessage);
        }
        responsed.logStatInBackground(task.getCmd(), context);
        return responsed;
    }

    private static HttpResponsedMessage newResponsedMessage(HttpMessageTask task) {
        Class<? extends HttpResponsedMessage> cls = task.getResponsedClass();
        try {
            return cls.getConstructor(int.class).newInstance(task.getCmd());
        } catch (Exception e) {
            Log.e(TAG, "cannot build " + cls.getName() + "(int), cmd=" + task.getCmd(), e);
            return new HttpResponsedMessage(task.getCmd());
        }
    }
}
