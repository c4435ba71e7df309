/*
 * One lazily created instance opens a single DBKVStore and wraps it in five StoreCache views. Each
 * view passes its fixed name as the cache column, so reads and writes go straight through to
 * SQLite with no in-memory layer.
 */
package cn.peldarel.adk.core.dbcache;

import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.lib.cache.BdKVCache;

/**
 * The app's persistent key-value caches, all in one SQLite file. Each cache is a namespace of its
 * own, so the same key in two caches holds two values.
 */
public class DBKVCacheManager {

    private static final String DB_FILE = "kv_cache.db";

    /**
     * Created by the first getInstance call, which is synchronized so two threads can't open two
     * stores.
     */
    private static DBKVCacheManager instance;

    private final DBKVStore store;
    private final BdKVCache<String> cache;
    private final BdKVCache<String> locationCache;
    private final BdKVCache<String> accountCache;
    private final BdKVCache<String> kvCache;
    private final BdKVCache<String> stringCache;

    /**
     * The store takes its context from BdBaseApplication.getInstance(), so the first getInstance
     * call must come after the application exists.
     */
    private DBKVCacheManager() {
        store = new DBKVStore(BdBaseApplication.getInstance(), DB_FILE);
        // These names are the cache column values stored in the file; renaming one leaves the rows
        // written under the old name unreachable.
        cache = new StoreCache(store, "common");
        locationCache = new StoreCache(store, "location");
        accountCache = new StoreCache(store, "account");
        kvCache = new StoreCache(store, "kv");
        stringCache = new StoreCache(store, "string");
    }

    public static synchronized DBKVCacheManager getInstance() {
        if (instance == null) {
            instance = new DBKVCacheManager();
        }
        return instance;
    }

    public BdKVCache<String> getCache() {
        return cache;
    }

    public BdKVCache<String> getLocationCache() {
        return locationCache;
    }

    public BdKVCache<String> getAccountCache() {
        return accountCache;
    }

    public BdKVCache<String> getKVCache() {
        return kvCache;
    }

    public BdKVCache<String> getStringCache() {
        return stringCache;
    }

    /**
     * One named cache over the shared store.
     */
    static class StoreCache extends BdKVCache<String> {
        private final DBKVStore store;
        private final String name;

        StoreCache(DBKVStore store, String name) {
            this.store = store;
            this.name = name;
        }

        public String get(String key) {
            return store.get(name, key);
        }

        /**
         * Kept until replaced.
         */
        public void put(String key, String value) {
            // An age of 0L becomes expire_at 0 in DBKVStore.put, which get treats as never
            // expiring.
            store.put(name, key, value, 0L);
        }

        public void set(String key, String value) {
            put(key, value);
        }

        /**
         * A maxAgeMillis of 0 or less also keeps the value forever; 60000 makes get return null
         * and delete the row once a minute has passed.
         */
        public void putWithExpiry(String key, String value, long maxAgeMillis) {
            store.put(name, key, value, maxAgeMillis);
        }

        /**
         * Reads off the main thread and calls back on it.
         */
        public void asyncGet(final String key, final BdCacheGetCallback<String> callback) {
            // The callback gets null for a missing or expired key, just as get does.
            AsyncHelper.execute(new AsyncHelper.BDTask<String>() {
                @Override
                public String doInBackground() {
                    return get(key);
                }

                @Override
                public void onPostExecute(String value) {
                    if (callback != null) {
                        callback.onItemGet(key, value);
                    }
                }
            });
        }
    }
}
