/*
 * Checks the school editor after routing in with the current user's profile. Confirming with
 * nothing picked leaves the screen open, and typing a query fills the result list from the server.
 * Clicking a row only fills the field; the school is stored when the confirm is pressed. The two
 * profile reads around the click show that the save happens at the confirm, not at the pick.
 */
package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Edit school (/profile/school): a search finds schools, the one picked reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSchoolTest {

    @Test
    public void thePickedSchoolIsStoredByTheServer() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000071"));
        BBAccountMananger.getInstance().setHasLogin(1);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        Application app = RuntimeEnvironment.getApplication();

        ARouter.getInstance().build("/profile/school")
                .withSerializable("data", await(service.uProfile(null, 100)).getUser()).navigation(app);
        ProfileSchoolActivity activity = Robolectric.buildActivity(ProfileSchoolActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Nothing picked yet: the confirm sends nothing.
        activity.mBinding.titlebar.getRightView().performClick();
        assertFalse(activity.isFinishing());

        activity.mBinding.school.setText("北京");
        // The query is answered asynchronously; the wait expects two matches for it.
        waitFor(() -> activity.mDelegate.getAdapter().getItemCount() == 2);
        activity.mBinding.list.scrollToPosition(1);
        // Measuring and laying out the list binds the row at position 1 so its view holder can be
        // found and clicked.
        activity.mBinding.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.mBinding.list.layout(0, 0, 1080, 1920);
        activity.mBinding.list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "北京师范大学".equals(activity.mBinding.school.getText().toString()));
        // Picking has not saved anything: the server's schoolName is still null for this new
        // account.
        assertNull(await(service.uProfile(null, 100)).getUser().userBase.schoolName);

        activity.mBinding.titlebar.getRightView().performClick();
        // The confirm finishes the activity after the save, so the wait on isFinishing comes
        // before reading the server.
        waitFor(activity::isFinishing);
        assertEquals("北京师范大学", await(service.uProfile(null, 100)).getUser().userBase.schoolName);
    }
}
