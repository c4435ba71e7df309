package cn.peldarel.adp.lib.resourceLoader2;

import java.util.HashMap;

/**
 * Named values a caller attaches to a load (such as where a voice was played from), handed to
 * the loader proc and back to the callbacks.
 */
public class BdResourceLoaderExtraInfo {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
