package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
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
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000041"));
        BBAccountMananger.getInstance().setHasLogin(1);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        UserProfileData own = await(service.uProfile(null, 100)).getUser();

        ARouter.getInstance().build("/profile/nickname").withSerializable("data", own)
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProfileNicknameActivity activity = Robolectric.buildActivity(ProfileNicknameActivity.class, intent).setup().get();
        activity.mFragment.binding.nickName.setText("Grace");
        activity.mFragment.binding.titleBar.getRightView().performClick();

        waitFor(activity::isFinishing);
        assertEquals("Grace", BBAccountMananger.getInstance().getUserProfile().userBase.nickName);
        assertEquals("Grace", await(service.uProfile(null, 100)).getUser().userBase.nickName);
    }
}
