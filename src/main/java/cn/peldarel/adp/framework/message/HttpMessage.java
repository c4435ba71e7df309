package cn.peldarel.adp.framework.message;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A request sent over HTTP to the URL of the HttpMessageTask registered for its cmd id. Its params
 * become the request's form fields (byte[] values are sent as file parts).
 */
public class HttpMessage extends Message<Object> {
    private final int priority;
    private final ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<String, Object>();

    public HttpMessage(int cmd) {
        this(0, cmd);
    }

    public HttpMessage(int priority, int cmd) {
        super(cmd);
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * A null key is ignored; a null value removes the param, since an absent value is not sent.
     */
    public void addParam(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public Object removeParam(String key) {
        return key == null ? null : params.remove(key);
    }

    /**
     * The live map: changes to it change the message.
     */
    public ConcurrentHashMap<String, Object> getParams() {
        return params;
    }

    /**
     * The params as they go out, taken on the sending thread. Subclasses may add to or rewrite them.
     */
    public List<Map.Entry<String, Object>> encodeInBackGround() {
        List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            list.add(new AbstractMap.SimpleImmutableEntry<String, Object>(e.getKey(), e.getValue()));
        }
        return list;
    }
}
