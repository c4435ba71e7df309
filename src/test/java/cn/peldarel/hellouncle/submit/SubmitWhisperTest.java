package cn.peldarel.hellouncle.submit;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.waterflow.WhisperView;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.home.WhisperFeedTest;
import cn.peldarel.hellouncle.home.WhisperFragment;
import cn.peldarel.hellouncle.launcher.LauncherTest;
import cn.peldarel.hellouncle.launcher.MainTabActivity;
import cn.peldarel.hellouncle.nearby.NearbyService;
import cn.peldarel.stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Posting a whisper: Send is refused while the post is empty; text with two pictures reaches the
 * server with the place picked, which shows where the writer is, and another user's feed shows its
 * card as the picture the post screen made of the text.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitWhisperTest {

    /** Robolectric's geocoder keeps its places per instance; the app makes a new one for each fix. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so every Geocoder the app creates returns the same places the test set.
         */
        static List<Address> places;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present makes the app use it instead of skipping the place
            // lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Coordinates and max are ignored; the set list is returned for any fix.
            return places;
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void postTextPictureAndPlace() throws Exception {
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        String uId = StandInClient.logInApp("13700000311");
        await(service.uUpdate("Dusk Dan", 2, null, null));
        // The profile is fetched after the update so the cached copy carries the new nickname.
        BBAccountMananger.getInstance().setUserProfile(await(service.uProfile(null, 100)).getUser());
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The network provider must be enabled and coarse location granted, or no fix reaches the
        // app.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address at = new Address(Locale.CHINA);
        at.setFeatureName("Old Bridge");
        at.setLocality("Riverside");
        PlaceGeocoder.places = Collections.singletonList(at);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        // the main tabs sync the position, the submit screen takes its places
        Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();
        location.simulateLocation(fix);
        waitFor(() -> StandInServer.position(uId) != null);

        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MainRouter.INSTANCE.openSubmitWhisper(from, 0, "");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, intent).setup().get();
        // Send starts disabled while the post has no text and no pictures.
        assertFalse(submit.mBinding.titleBar.getRightView().isEnabled());
        // A second fix is sent because the submit screen fills its place list from a fix arriving
        // while it is open.
        location.simulateLocation(fix);
        waitFor(() -> !submit.getPoiList().isEmpty());
        submit.mBinding.locationView.performClick();
        // The chosen place's name comes from the address feature name, "Old Bridge".
        assertEquals("Old Bridge", submit.mBinding.getLocation().getName());

        submit.mBinding.contentText.setText("Dusk over the river");
        for (int i = 0; i < 2; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dusk" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The two pictures are 64x48 and 48x64, so neither is square and neither is wider
                // than 64.
                Bitmap.createBitmap(64 - 16 * i, 48 + 16 * i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            submit.mBinding.imagePicker.addImage(new PhotoWallItemData(i, picture.getPath()));
        }
        // With text and pictures the send button must be enabled and visible before it is clicked.
        assertTrue(submit.mBinding.titleBar.getRightView().isEnabled());
        assertEquals(View.VISIBLE, submit.mBinding.titleBar.getRightView().getVisibility());
        submit.mBinding.titleBar.getRightView().performClick();

        waitFor(submit::isFinishing);
        WhisperData posted = await(RetrofitClient.INSTANCE.getRetrofit().create(NearbyService.class)
                .getWhisperRecList("", null)).getFirstWhisper();
        assertEquals("Dusk over the river", posted.getContent());
        assertEquals("Dusk Dan", posted.getUser().userBase.nickName);
        // The writer's position is the address locality, "Riverside", which was synced from the
        // main tabs.
        assertEquals("Riverside", posted.getUser().userBase.position);

        // another user's feed shows the card's picture: the text over the first picture, a square
        // at an address that names the stand-in's file path once
        StandInClient.logInApp("13700000319");
        // Denying location keeps the second user's tabs from requesting a position.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION); // its tabs ask no position
        WhisperFragment whispers = WhisperFeedTest.whispersTab();
        WhisperView[] shown = new WhisperView[1];
        // A one-element array lets the lambda store the found view while the wait polls for it.
        waitFor(() -> (shown[0] = WhisperFeedTest.find(whispers.getView(), posted.getWId())) != null);
        String pic = shown[0].getData().getSiglePic();
        assertTrue(pic, pic.startsWith("http://") && pic.indexOf("/__standin/file/") > 0
                && pic.indexOf("/__standin/file/") == pic.lastIndexOf("/__standin/file/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the image size, without decoding pixels.
        try (InputStream in = new URL(pic).openStream()) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertTrue(size.outWidth > 64);
        // The card picture is square and wider than 64, so it is a new image made by the post
        // screen, not either uploaded picture.
        assertEquals(size.outWidth, size.outHeight);
    }
}
