/*
 * Checks the nickname editor in two uses. With a user profile as data, the confirm sends the new
 * name, and both the server and the cached account profile then hold it. With a group and mode 4,
 * the field starts with the group name, and the confirm hands a result back to the caller. In that
 * case the user's own nickname on the server stays as it was. Each test logs a fresh phone number
 * in and makes it the current account before routing.
 */
package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Edit nickname (/profile/nickname): the new name reaches the server and the account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileNicknameTest {

    @Test
    public void aNewNicknameIsStoredByTheServerAndShownByTheAccount() throws Exception {
        StandInServer.ensureStarted();
        // phoneLogin returns the uId; updateUid plus setHasLogin(1) make it the account the later
        // requests run as.
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000041"));
        BBAccountMananger.getInstance().setHasLogin(1);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // The profile fetched here is passed as the route's data, so the editor starts from what
        // the server holds.
        UserProfileData own = await(service.uProfile(null, 100)).getUser();

        ARouter.getInstance().build("/profile/nickname").withSerializable("data", own)
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProfileNicknameActivity activity = Robolectric.buildActivity(ProfileNicknameActivity.class, intent).setup().get();
        activity.mFragment.binding.nickName.setText("Grace");
        // The title bar's right view is the confirm; the wait on isFinishing below marks the end
        // of the save before either check reads the name.
        activity.mFragment.binding.titleBar.getRightView().performClick();

        waitFor(activity::isFinishing);
        assertEquals("Grace", BBAccountMananger.getInstance().getUserProfile().userBase.nickName);
        assertEquals("Grace", await(service.uProfile(null, 100)).getUser().userBase.nickName);
    }

    @Test
    public void aGroupNameIsHandedBackAndTheUsersNicknameIsLeft() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000042"));
        BBAccountMananger.getInstance().setHasLogin(1);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // The name is read before editing so the last check can prove the group rename did not
        // touch it.
        String nickName = await(service.uProfile(null, 100)).getUser().userBase.nickName;
        GroupChatData group = new GroupChatData();
        group.gName = "Owls";

        // as GroupInfoFragment opens it to rename the group: mode 4
        ARouter.getInstance().build("/profile/nickname").withSerializable("data", group).withInt("mode", 4)
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProfileNicknameActivity activity = Robolectric.buildActivity(ProfileNicknameActivity.class, intent).setup().get();
        assertEquals("Owls", activity.mFragment.binding.nickName.getText().toString());
        activity.mFragment.binding.nickName.setText("Night owls");
        activity.mFragment.binding.titleBar.getRightView().performClick();

        waitFor(activity::isFinishing);
        // -1 is Activity.RESULT_OK, so the new group name went back to the caller as a result.
        assertEquals(-1, Shadows.shadowOf(activity).getResultCode());
        assertEquals(nickName, await(service.uProfile(null, 100)).getUser().userBase.nickName);
    }
}
