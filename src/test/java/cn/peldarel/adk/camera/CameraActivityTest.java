/*
 * Runs CameraActivity as the post tools open it, on a device faked to have one front camera,
 * mounted storage and the camera and storage permissions. One test gives the preview view a
 * surface, waits for the camera, takes a picture and sends it, expecting the result to carry a
 * non-empty picture file. The other presses the shutter before any surface exists and expects
 * nothing to happen. Camera work completes away from the test's own steps, so the tests poll,
 * sleeping for real between looper drains.
 */
package cn.peldarel.adk.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import cn.peldarel.adk.R;
import cn.peldarel.adk.camera.view.PreviewSurfaceView;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void deviceWithAFrontCameraAndStorage() {
        // Only a front camera at id 0, so there is no back camera for the activity to choose.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Storage is mounted for the picture file, and both permissions are granted up front so no
        // runtime request is needed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** As the post tools (ZXHToolLayout) open it: from an activity, submit mode, request 114. */
    private static CameraActivity startFromPostTools() {
        Activity host = Robolectric.setupActivity(Activity.class);
        CameraActivity.start(host, 1, 114);
        // Takes the intent CameraActivity.start sent, so the activity under test gets exactly its
        // extras.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Lets work posted during setup run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about three seconds; the real sleep lets other threads
        // progress and the idle runs whatever they posted.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true in time.
        assertTrue(done.getAsBoolean());
    }

    /** Robolectric's surface holder has no surface: give it one, and tell the view, as Android does. */
    private static void surfaceReady(PreviewSurfaceView preview) {
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // The name is the shadow's private holder field; replacing it makes the view's holder the
        // one that has a surface.
        ReflectionHelpers.setField(Shadow.extract(preview), "fakeSurfaceHolder", holder);
        // Called directly, since no real window ever creates the surface.
        preview.surfaceCreated(holder);
    }

    @Test
    public void aPictureTakenWithTheCameraIsSubmittedAndItsFileHandedBack() throws Exception {
        final CameraActivity activity = startFromPostTools();
        final PreviewSurfaceView preview = activity.findViewById(R.id.main_view);
        surfaceReady(preview);
        // The camera appears only once a surface exists, so the test waits for it.
        idleUntil(() -> preview.getCurrentCamera() != null);
        ShadowCamera camera = shadowOf(preview.getCurrentCamera());
        assertTrue(camera.isPreviewing());

        activity.findViewById(R.id.take_pic).performClick();
        final FragmentTabHost tabs = activity.findViewById(R.id.tab_host);
        idleUntil(() -> tabs.getCurrentTabIndex() == 1);
        // Taking the picture moves to the second tab and stops the preview.
        assertFalse(camera.isPreviewing());

        activity.findViewById(R.id.send).performClick();
        ShadowActivity result = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result's data is a file URI whose path must name a written, non-empty file.
        File picture = new File(result.getResultIntent().getData().getPath());
        assertTrue(picture.isFile() && picture.length() > 0);
        // The -1 default makes this check also prove that the extra is present.
        assertEquals(0, result.getResultIntent().getIntExtra("key_destory_time", -1));
    }

    @Test
    public void theShutterDoesNothingBeforeTheCameraIsOpen() {
        // No surfaceReady here, so no camera is open when the shutter is pressed.
        CameraActivity activity = startFromPostTools();
        activity.findViewById(R.id.take_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still on the first tab and not finishing: the click was ignored.
        assertEquals(0, ((FragmentTabHost) activity.findViewById(R.id.tab_host)).getCurrentTabIndex());
        assertFalse(activity.isFinishing());
    }
}
