/*
 * Holds one process-wide image memory cache, sized by MemoryHelper, and reports how much of it is
 * in use. getInstance creates the holder on its first call. getCache hands out the shared
 * LruMemoryCache, and getCacheSizeKb reads that cache's current size.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.helper.MemoryHelper;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.lang.reflect.Field;

public class PicMemoryMananger {

    private static PicMemoryMananger instance;

    private LruMemoryCache cache = new LruMemoryCache(MemoryHelper.getMemoryCacheSize());

    private PicMemoryMananger() {
    }

    public static PicMemoryMananger getInstance() {
        if (instance == null) {
            instance = new PicMemoryMananger();
        }

        return instance;
    }

    public LruMemoryCache getCache() {
        return this.cache;
    }

    // Reads the private "size" field of the cache by reflection and returns it in KB
    public int getCacheSizeKb() {
        // Stays 0 if any reflection step throws, so a failure is reported as 0 KB.
        int lruSize = 0;
        try {
            Class<?> lruClass = Class.forName("com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache");

            Field lruSizeField = lruClass.getDeclaredField("size");
            lruSizeField.setAccessible(true);
            lruSize = lruSizeField.getInt(cache);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Shifting the byte count right by 10 divides it by 1024 and drops the remainder, e.g.
        // 5,000,000 bytes gives 4882 KB.
        return lruSize >> 10;
    }

}
