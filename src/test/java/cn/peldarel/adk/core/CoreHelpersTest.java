/*
 * Checks small core helpers: Base64 that never wraps lines and uses the standard alphabet, MD5 as
 * lower- or upper-case hex, a duration format whose hours go past 24, and a key-value store that
 * keeps each cache's keys apart and drops expired entries.
 */
package cn.peldarel.adk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import cn.peldarel.adk.core.dbcache.DBKVStore;
import cn.peldarel.adk.core.util.Base64;
import cn.peldarel.adk.core.util.Md5;
import cn.peldarel.adk.core.util.TimeHelper;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    @Test
    public void signingInputIsUnwrappedStandardBase64OfTheUtf8Json() {
        // Long enough that a wrapping codec would break the line.
        String json = "{\"uId\":\"12\",\"nick\":\"猫\",\"pad\":\"" + new String(new char[60]).replace('\0', 'x') + "\"}";
        // The UTF-8 bytes include the multi-byte 猫, so the round trip compares bytes, not
        // characters.
        String encoded = Base64.encode(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(-1, encoded.indexOf('\n'));
        // Bytes of '?' and '~' encode to '/' and '+', which only the standard alphabet uses; a
        // URL-safe codec would give '_' and '-'.
        assertEquals("Pz8/fn5+", Base64.encode("???~~~".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(json.getBytes(StandardCharsets.UTF_8), Base64.decode(encoded));
    }

    @Test
    public void md5IsHexOfTheUtf8Digest() {
        // The standard MD5 of "abc", in lower-case hex by default.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.toMd5("abc"));
        // Passing true gives the same digest in upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5.toMd5("abc".getBytes(StandardCharsets.UTF_8), true));
    }

    @Test
    public void durationHoursDoNotWrapAtADay() {
        // 25 × 3,600,000 + 125,000 ms is 25 h 2 min 5 s; the hours stay 25 instead of wrapping to
        // 01.
        assertEquals("25:02:05", TimeHelper.formatDuration(25 * 3600_000L + 125_000L));
    }

    @Test
    public void kvStoreKeepsValuesPerCacheAndDropsExpiredOnes() throws Exception {
        DBKVStore store = new DBKVStore(RuntimeEnvironment.getApplication(), "kv_test.db");
        // The same key "uid" in two caches: each keeps its own value, and the later put into
        // "account" replaces 42 with 43.
        store.put("account", "uid", "42", 0L);
        store.put("common", "uid", "7", 0L);
        store.put("account", "uid", "43", 0L);
        store.put("account", "token", "t", 1L);
        // The 5 ms wait must outlast the entry put with 1L, while the entries put with 0L stay
        // readable.
        Thread.sleep(5);
        assertEquals("43", store.get("account", "uid"));
        assertEquals("7", store.get("common", "uid"));
        assertNull(store.get("account", "token"));
        store.close();
    }
}
