package cn.peldarel.baobao.common.widget;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.personal.profile.ProfileDetailsActivity;
import cn.peldarel.baobao.personal.profile.ProfileDetailsFragment;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.stubs.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The image wall, as another user's profile opens it on the portrait: the picture is shown, a
 * reason reports that user, cancel in the reasons reports nothing, and a tap closes the wall.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageWallTest {

    @Test
    public void theWallShowsThePortraitAndReportsItsUser() throws Exception {
        StandInServer.ensureStarted();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 60x40 JPEG is generated so the image loader gets decodable bytes; it is stored
        // under the file name that portraitKey refers to below.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        StandInServer.putFile("wall_bea.jpg", jpeg.toByteArray());
        String bea = login("13755500021");
        post("u/update", "uId", bea, "nickName", "Bea", "portraitKey", "http://pic.example/__standin/file/wall_bea.jpg");
        String ann = logInApp("13755500022");
        Application app = RuntimeEnvironment.getApplication();
        UserProfileData user = new UserProfileData();
        user.userBase.uId = bea;
        // The router starts the details activity on the application; the started intent is read
        // from the app's shadow and used to build the activity.
        ProfileRouter.INSTANCE.openDetails(app, new ProfileJumpData(user, 120));
        ProfileDetailsFragment page = Robolectric.buildActivity(ProfileDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().fragment;
        // Waiting on the nickname means the profile has loaded before the portrait button is
        // pressed.
        waitFor(() -> "Bea".equals(String.valueOf(page.headBinding.nickName.getText())));

        page.headBinding.editButton.performClick();
        Dialog wall = ShadowDialog.getLatestDialog();
        ViewPager pager = wall.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // The page must exist and its progress view must be gone, so the picture load has ended,
        // before the child is captured for the closing tap.
        waitFor(() -> pager.getChildCount() == 1 && pager.getChildAt(0).findViewById(R.id.progress).getVisibility() == View.GONE);
        View picture = pager.getChildAt(0);

        report(wall, 3, ann);
        report(wall, 1, ann);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Exactly one report for ann shows that the two picks filed nothing and only the
        // confirmation did.
        waitFor(() -> StandInServer.reports(ann).size() == 1);
        Map<String, String> report = StandInServer.reports(ann).get(0);
        assertEquals(bea, report.get("yUId"));
        assertEquals("2", report.get("type"));

        // A down and an up only 2 pixels apart are dispatched as a tap on the picture.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 10, 0));
        assertFalse(wall.isShowing());
    }

    /**
     * Opens the reasons list, clicks the item at position reason, and asserts that nothing has
     * been reported yet.
     */
    private static void report(Dialog wall, int reason, String ann) throws Exception {
        wall.findViewById(R.id.image_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, reason, reason);
        waitFor(() -> true);
        assertEquals(0, StandInServer.reports(ann).size());
    }
}
