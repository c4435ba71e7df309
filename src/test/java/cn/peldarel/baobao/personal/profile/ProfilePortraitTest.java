package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static cn.peldarel.hellouncle.launcher.LocationSyncTest.allow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Portrait (/profile/nicknameportrait, mode 1): a picked picture is cut to its centred square in
 * EditPortraitActivity and becomes the portrait the server holds; a picture that can't be read
 * ends the editor without a result; the camera gets its photo's file through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePortraitTest {

    @Test
    public void aPickedPictureCutSquareBecomesThePortrait() throws Exception {
        StandInServer.ensureStarted();
        logInApp("13755500004");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/profile/nicknameportrait").withInt("data", 1).navigation(app);
        ProfileNicknamePortraitActivity host = Robolectric.buildActivity(ProfileNicknamePortraitActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ProfilePortraitFragment portrait = (ProfilePortraitFragment) host.tabHost.getCurrentSpec().fragment;

        assertFalse(pick(host, portrait, Uri.fromFile(new File(app.getCacheDir(), "missing.jpg"))));
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(pick(host, portrait, Uri.fromFile(photo)));
        assertTrue(portrait.isPortraitChanged());

        // the camera is handed the photo's file through the app's file provider, and the editor takes it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        allow(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        portrait.binding.takePhotoButton.performClick();
        Intent capture = shadowOf(host).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        File taken = new File(Environment.getExternalStorageDirectory(), "baobao/" + output.getLastPathSegment());
        taken.getParentFile().mkdirs(); // the app folder, as the sync's expressions made it
        try (FileOutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(edit(host));

        host.titleBar.getRightView().performClick();
        waitFor(host::isFinishing);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        String url = await(service.uProfile(null, 100)).getUser().userBase.portraitUrl;
        try (InputStream in = new URL(url).openStream()) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(200, saved.getWidth());
            assertEquals(200, saved.getHeight());
        }
    }

    /** Picks uri from the gallery and ends the editor it opens with done (or as it ends itself). */
    private static boolean pick(Activity host, ProfilePortraitFragment portrait, Uri uri) {
        portrait.binding.selectImageButton.performClick();
        ShadowActivity shadow = shadowOf(host);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        return edit(host);
    }

    /** Ends the editor that host opened with done (or as it ends itself); answers whether it gave a portrait. */
    private static boolean edit(Activity host) {
        ShadowActivity shadow = shadowOf(host);
        Intent editIntent = shadow.getNextStartedActivity();
        EditPortraitActivity edit = Robolectric.buildActivity(EditPortraitActivity.class, editIntent).setup().get();
        if (!edit.isFinishing()) {
            edit.binding.titleBar.getRightView().performClick();
        }
        shadow.receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return shadowOf(edit).getResultCode() == Activity.RESULT_OK;
    }
}
