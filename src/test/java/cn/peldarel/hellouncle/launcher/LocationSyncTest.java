package cn.peldarel.hellouncle.launcher;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import cn.peldarel.adk.base.mananger.LBSCacheManager;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;


/**
 * The main tabs take the device's position once location is allowed and sync it (1004003): the
 * server keeps it and the app takes the position the server answers. Not allowed, nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSyncTest {

    @Test
    public void thePositionIsTakenAndSyncedOnceAllowed() throws Exception {
        String uId = logInApp("13700000363");
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager location = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();
        assertTrue(location.getLocationUpdateListeners().isEmpty()); // not allowed: no position asked

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();
        assertEquals(1, location.getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        location.simulateLocation(fix);
        waitFor(() -> StandInServer.position(uId) != null);
        assertEquals(39.98, (Double) StandInServer.position(uId)[0], 1e-9);
        waitFor(() -> LBSCacheManager.getInstance().getLastAddress() != null
                && LBSCacheManager.getInstance().getLastAddress().address.getLongitude() == 116.31);
    }
}
