/*
 * Checks that the application Robolectric starts is BBApplication and is the TbadkApplication
 * instance, and that the account and strategy managers keep their state. fresh clears a
 * singleton's static instance field by reflection and calls getInstance again, so the new object
 * must load its state from storage rather than be the object already held. The strategy test waits
 * first for the in-memory data and then for the stored JSON under stategy_key, because the update
 * thread does them in that order.
 */
package cn.peldarel.hellouncle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.data.SyncextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void theManifestsApplicationStartsTheAdkCore() {
        // Robolectric creates the application class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BBApplication);
        assertSame(RuntimeEnvironment.getApplication(), TbadkApplication.getInstance());
    }

    @Test
    public void accountStateIsReadBackByANewManager() throws Exception {
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid("10086");
        account.setHasLogin(1);
        account.setPhoneNum("13800000000");

        // With the singleton cleared, uid, login flag and phone number can only come from what the
        // first manager stored.
        BBAccountMananger reread = fresh(BBAccountMananger.class);
        assertNotSame(account, reread);
        assertEquals("10086", reread.getUid());
        assertEquals(1, reread.getHasLogin());
        assertEquals("13800000000", reread.getPhoneNum());
    }

    @Test
    public void aStrategyUpdateReachesStategyManagerAndIsKept() throws Exception {
        SyncextData data = new SyncextData();
        data.conf.longConnectStrategy = 2;
        StategyManager.getInstance().updateConfig(data);
        // updateConfig finishes on another thread, so this polls for up to 100 × 20 ms = 2 s and
        // stops as soon as the same object is seen. The assertion that follows fails if it never
        // is.
        for (int i = 0; i < 100 && StategyManager.getInstance().getSyncData() != data; i++) {
            Thread.sleep(20);
        }
        // Runs any work posted to the main looper before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(data, StategyManager.getInstance().getSyncData());
        // the update thread sets the data before it stores it: wait for the store too
        for (int i = 0; i < 100 && !stored().contains("\"longConnectStrategy\":2"); i++) {
            Thread.sleep(20);
        }
        // A fresh manager reads its conf back from the store.
        assertEquals(2, fresh(StategyManager.class).getConf().longConnectStrategy);
    }

    private static String stored() {
        // When nothing is stored, the method returns "", so the contains check fails and the loop
        // keeps waiting.
        Object json = DBKVCacheManager.getInstance().getCache().get("stategy_key");
        return json == null ? "" : json.toString();
    }

    /**
     * Requires a static field named instance and a public static getInstance; setAccessible lets a
     * private field be cleared.
     */
    private static <T> T fresh(Class<T> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return type.cast(type.getMethod("getInstance").invoke(null));
    }
}
