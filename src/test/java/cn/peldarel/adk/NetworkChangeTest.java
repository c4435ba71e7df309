/*
 * Sends real connectivity broadcasts to the manifest receiver while the shadowed
 * ConnectivityManager reports a chosen active network, and collects what reaches listeners of
 * message 2007001. A repeated broadcast with the same network type must not send a second message.
 * The original network is restored at the end so later tests start from the same state.
 */
package cn.peldarel.adk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.lib.util.BdNetUtil.NetTpyeEnmu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Android tells the manifest's NetworkChangeReceiver of connectivity changes; a new network type reaches the app (2007001) once. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @Test
    public void aNewNetworkTypeIsDispatchedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // Each change is a broadcast followed by draining the main looper, so the receiver and the
        // message dispatch have both run before the next step.
        Runnable change = () -> {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        };
        NetworkInfo initial = manager.getActiveNetworkInfo();
        // Dropping to no network before the listener is registered makes the later Wi-Fi state a
        // change, whatever network the test began with.
        connectivity.setActiveNetworkInfo(null);
        change.run();

        List<Object> types = new ArrayList<>();
        // Records each message's data, which is the network type it announces.
        CustomMessageListener listener = new CustomMessageListener(2007001) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                types.add(message.getData());
            }
        };
        MessageManager.getInstance().registerListener(listener);
        try {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            change.run();
            // The same Wi-Fi state a second time: the list must still hold a single WIFI entry.
            change.run();
            connectivity.setActiveNetworkInfo(null);
            // Losing the network is a new type and arrives as UNAVAIL.
            change.run();
            assertEquals(Arrays.asList(NetTpyeEnmu.WIFI, NetTpyeEnmu.UNAVAIL), types);
        } finally {
            // Removed in finally, so a failed assertion does not leave this listener on the shared
            // MessageManager.
            MessageManager.getInstance().unRegisterListener(listener);
            connectivity.setActiveNetworkInfo(initial); // the native library is told the network is back
            change.run();
        }
    }
}
