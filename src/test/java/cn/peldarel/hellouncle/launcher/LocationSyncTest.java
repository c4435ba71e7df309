/*
 * Launches the main tabs twice: once without location permission, when no location listener is
 * registered, and once after allow grants the coarse permission, when one listener is registered.
 * A fix simulated on the network provider then reaches that listener, and the app syncs it. The
 * test checks that the StandInServer stored the latitude for the user. It also checks that
 * LBSCacheManager ends up holding an address with the same longitude.
 */
package cn.peldarel.hellouncle.launcher;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.Arrays;

/**
 * The main tabs take the device's position once location is allowed and sync it (1004003): the
 * server keeps it and the app takes the position the server answers. Not allowed, nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSyncTest {

    /** The user allows the permissions: Android grants those the manifest declares. */
    public static void allow(String... permissions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions of the app's own package, as read from its manifest.
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        for (String permission : permissions) {
            // A permission the manifest does not declare stays ungranted, just as Android would
            // refuse it.
            if (Arrays.asList(declared).contains(permission)) Shadows.shadowOf(app).grantPermissions(permission);
        }
    }

    @Test
    public void thePositionIsTakenAndSyncedOnceAllowed() throws Exception {
        // logInApp returns the user's id, which is then used to ask the server for the stored
        // position.
        String uId = logInApp("13700000363");
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager location = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Enables the provider that the simulated fix below comes from.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // First launch, before any permission is granted.
        Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();
        assertTrue(location.getLocationUpdateListeners().isEmpty()); // not allowed: no position asked

        allow(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Second main tabs, built after the grant, so this launch may ask for the position.
        Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();
        // Exactly one listener is asking for updates.
        assertEquals(1, location.getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the registered listener, which starts the sync.
        location.simulateLocation(fix);
        waitFor(() -> StandInServer.position(uId) != null);
        // Index 0 of the stored position is the latitude, compared within 1e-9.
        assertEquals(39.98, (Double) StandInServer.position(uId)[0], 1e-9);
        // The cached address carries the longitude as the server answered it, 116.31, the same
        // value that was sent.
        waitFor(() -> LBSCacheManager.getInstance().getLastAddress() != null
                && LBSCacheManager.getInstance().getLastAddress().address.getLongitude() == 116.31);
    }
}
