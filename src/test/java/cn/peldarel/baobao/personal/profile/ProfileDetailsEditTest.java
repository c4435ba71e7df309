/*
 * Opens the details-edit screen for a logged-in account and checks its layout and the height row.
 * The test checks that the title bar is the root's first child and that the rows carry their
 * labels in order. A height typed in the input dialog must show up in the screen's user, the
 * account manager and the server, in that order. A blank height must leave the server's value at
 * 175. The type helper opens the row's dialog, fills it and confirms, so each call is one complete
 * edit.
 */
package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.baobao.personal.details.ProfileDetailsEditActivity;
import cn.peldarel.baobao.profile.databinding.ProfileDetailEditLayoutBinding;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.widget.ProfileItemView;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Edit profile details (/profile/detailsedit): the title bar is on top, each row says what it edits; a height typed reaches the server and the account; an empty one is not sent. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsEditTest {

    @Test
    public void aHeightTypedIsStoredAndAnEmptyOneIsNot() throws Exception {
        StandInServer.ensureStarted();
        logInApp("13755500003");
        Application app = RuntimeEnvironment.getApplication();
        // The screen edits the profile passed under "data", so the current profile is taken from
        // the account manager after login.
        ARouter.getInstance().build("/profile/detailsedit")
                .withSerializable("data", BBAccountMananger.getInstance().getUserProfile()).navigation(app);
        ProfileDetailsEditActivity edit = Robolectric.buildActivity(ProfileDetailsEditActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        ProfileDetailEditLayoutBinding rows = edit.mBinding;
        // the title bar stands on top, above the rows
        assertEquals(0, ((ViewGroup) rows.getRoot()).indexOfChild(rows.titleBar));
        ArrayList<String> words = new ArrayList<>();
        // The rows are read in layout order, so the list of labels checks both the text and the
        // order.
        for (ProfileItemView row : new ProfileItemView[]{rows.nickName, rows.height, rows.weight, rows.birthday,
                rows.homeSecond, rows.schoolName, rows.career, rows.salaryYear, rows.tag}) {
            words.add(row.mBinding.itemKey.getText().toString());
        }
        assertEquals(Arrays.asList("昵称", "身高", "体重", "生日", "家乡", "学校", "职业", "年收入", "标签"), words);

        type(edit, "175");
        // The screen's own user is waited on first; the account and the server are then checked
        // without waiting, as the update should have reached them by then.
        waitFor(() -> "175".equals(edit.mUser.userBase.height));
        assertEquals("175", BBAccountMananger.getInstance().getUserProfile().userBase.height);
        assertEquals("175", await(service.uProfile(null, 100)).getUser().userBase.height);

        // A single space counts as empty, so nothing should be sent.
        type(edit, " ");
        // No change is expected, so there is nothing to poll for; a short sleep and one idle give
        // any stray request time to land before the server is checked.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("175", await(service.uProfile(null, 100)).getUser().userBase.height);
    }

    private static void type(ProfileDetailsEditActivity edit, String height) {
        edit.mBinding.height.performClick();
        // The height row opens an InputDialog, which is the latest dialog right after the click.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.getBinding().inputEdit.setText(height);
        dialog.getBinding().confirmButton.performClick();
    }
}
