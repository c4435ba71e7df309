/*
 * Remembers which user ids have been marked as reported, in a BdCache built with 20 and held by a
 * lazily created singleton. Nothing is persisted, so the marks are lost when the process ends.
 */
package cn.peldarel.baobao.home;

import cn.peldarel.adp.lib.pool.BdCache;

public class ReportManager {
    private static ReportManager instance;
    BdCache<Long, Object> cache = null;

    private ReportManager() {
        this.cache = new BdCache<>(20);
    }

    public static ReportManager getInstance(){
        if(instance == null)
            instance = new ReportManager();

        return instance;
    }

    public void markReported(long uId){
        // The stored 0 is only a marker, since isReported checks for any non-null value.
        cache.put(uId, 0);
    }

    public boolean isReported(long uId){
        return cache.get(uId) != null;
    }
}
