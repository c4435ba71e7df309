package cn.peldarel.adp.lib.pool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small in-memory map holding at most maxSize entries; adding one more drops the entry used
 * least recently (a get counts as a use). Safe to share between threads.
 */
public class BdCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public BdCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }
}
