/*
 * Adds pictures to the profile photo wall through the details-edit screen and counts them on the
 * server. The open helper logs in, grants the camera and storage permissions, and routes to the
 * screen with the current profile. Each test first cancels one attempt and then completes one, so
 * a count of exactly one shows the cancel added nothing. The answer helper feeds results back,
 * since Robolectric starts no real picker or camera. The camera test relays the camera screen's
 * result to the edit screen by hand and checks that the saved image is square.
 */
package cn.peldarel.baobao.personal.details;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.camera.ImageCameraActivity;
import cn.peldarel.adk.widget.CommonImageGridWidget;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;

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

/**
 * Photo wall (/profile/detailsedit): a picture picked from the album, or a photo taken (its square,
 * /base/image_camera), joins the wall; a cancelled pick or a camera closed without a photo adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {
    /**
     * Each test instance builds its own service from the shared Retrofit client, so wallSize
     * queries the same server the app uses.
     */
    private final CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);

    private static ProfileDetailsEditActivity open(String tel) throws Exception {
        logInApp(tel);
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front so the add-image options go straight to the picker
        // or camera instead of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen reads the profile passed under "data", so it is taken from the account
        // manager after logInApp.
        ARouter.getInstance().build("/profile/detailsedit")
                .withSerializable("data", BBAccountMananger.getInstance().getUserProfile()).navigation(app);
        return Robolectric.buildActivity(ProfileDetailsEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static Uri jpeg(int width, int height) throws Exception {
        // The file name includes the width, so the two tests' pictures, 80 and 120 wide, never
        // share a file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank bitmap of the given size is enough, because the tests only check counts and
            // dimensions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(photo);
    }

    /** Answers the screen's latest request with uri (null: cancelled); answers that request's intent. */
    private static Intent answer(Activity screen, Uri uri) {
        ShadowActivity shadow = shadowOf(screen);
        Intent asked = shadow.getNextStartedActivity();
        // A cancel is sent as RESULT_CANCELED with an intent whose data is null, matching what a
        // dismissed picker returns.
        shadow.receiveResult(asked, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
        return asked;
    }

    private int wallSize() throws Exception {
        // The condition is already true, so waitFor just idles the main looper once to run pending
        // callbacks before the server is read.
        waitFor(() -> true);
        return await(service.uProfile(null, 100)).getUser().userBase.photoList.size();
    }

    @Test
    public void aPictureFromTheAlbumJoinsTheWall() throws Exception {
        ProfileDetailsEditActivity edit = open("13755500031");
        CommonImageGridWidget grid = edit.mBinding.imageGrid;
        // null comes first, so the cancelled pick happens before the real one on the same grid.
        for (Uri uri : new Uri[]{null, jpeg(80, 60)}) {
            grid.addImage.getRoot().performClick();
            grid.mImageAddBinding.galleryText.performClick();
            // The gallery option must ask for ACTION_GET_CONTENT; answer returns the intent it
            // replied to so this can be checked.
            assertEquals(Intent.ACTION_GET_CONTENT, answer(edit, uri).getAction());
        }
        waitFor(() -> grid.getMData().size() == 1);
        assertEquals(1, wallSize());
    }

    @Test
    public void aPhotoTakenJoinsTheWallAsItsSquare() throws Exception {
        ProfileDetailsEditActivity edit = open("13755500032");
        CommonImageGridWidget grid = edit.mBinding.imageGrid;
        for (Uri uri : new Uri[]{null, jpeg(120, 80)}) {
            grid.addImage.getRoot().performClick();
            grid.mImageAddBinding.cameraText.performClick();
            // The camera is started for a result, so the edit screen later gets its result under
            // this same intent.
            ShadowActivity.IntentForResult route = shadowOf(edit).getNextStartedActivityForResult();
            ImageCameraActivity camera = Robolectric.buildActivity(ImageCameraActivity.class, route.intent).setup().get();
            // The camera screen itself asks for a photo, and that request is what answer replies
            // to here.
            answer(camera, uri);
            // Confirm is pressed only when a photo was given; with a cancel, the camera must
            // finish by itself, which the next assert checks.
            if (uri != null) camera.binding.confirm.performClick();
            assertTrue(camera.isFinishing());
            // Robolectric does not pass the camera's result back, so the test forwards its code
            // and intent to the edit screen.
            shadowOf(edit).receiveResult(route.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        }
        waitFor(() -> grid.getMData().size() == 1);
        assertEquals(1, wallSize());
        // The saved photo is downloaded from its URL to measure it.
        try (InputStream in = new URL(grid.getMData().get(0).getPhotoUrl()).openStream()) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            // The 120 by 80 photo becomes 80 by 80, the square of its shorter side.
            assertEquals(80, saved.getWidth());
            assertEquals(80, saved.getHeight());
        }
    }
}
