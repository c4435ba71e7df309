/*
 * Checks that app_name resolves the same through cn.peldarel.redpacket.R and this package's R,
 * both by id and by loaded string, and that the id equals a fixed constant; the hellouncle R's
 * app_name reads Baobao.
 */
package cn.peldarel.baobao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void generatedAndPinnedRClassesReachTheSameResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f0d0033, cn.peldarel.redpacket.R.string.app_name);
        assertEquals(cn.peldarel.redpacket.R.string.app_name, R.string.app_name);
        assertEquals(context.getString(R.string.app_name),
                context.getString(cn.peldarel.redpacket.R.string.app_name));
        assertEquals("Baobao", context.getString(cn.peldarel.hellouncle.R.string.app_name));
    }
}
