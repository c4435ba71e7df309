/*
 * Small per-chat state stored as JSON in the shared key-value string cache under a key the caller
 * gives.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adp.lib.cache.BdKVCache;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.io.Serializable;

public class ChatLocalCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    public int postState = 0;
    
    public int zxhCount = 0;

    /**
     * Does nothing for instances without a key, such as those built when the lookup key or cache
     * was null.
     */
    public void saveData() {
        if (key != null) {
            DBKVCacheManager.getInstance().getStringCache().put(key, BBJsonUtil.toJson(this));
        }
    }

    public static ChatLocalCache getChatLocalCache(String key) {
        BdKVCache<String> dm = DBKVCacheManager.getInstance().getStringCache();

        if (key == null || dm == null) {
            return new ChatLocalCache();
        }
        String data = dm.get(key);
        // A failed parse falls through to a fresh instance that carries the key.
        if (data != null) {
            try {
                return BBJsonUtil.fromJson(data, ChatLocalCache.class);
            } catch (Exception ad) {
            }
        }

        ChatLocalCache post = new ChatLocalCache();
        post.key = key;
        return post;

    }
}
