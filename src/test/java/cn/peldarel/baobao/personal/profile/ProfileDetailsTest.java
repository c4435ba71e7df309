package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Another user's profile (/profile/details): what the server holds for that user, and the visit recorded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsTest {

    @Test
    public void anotherUsersProfileShowsWhatTheServerHolds() throws Exception {
        StandInServer.ensureStarted();
        String bea = login("13755500001");
        post("u/update", "uId", bea, "nickName", "Bea", "height", "170", "schoolName", "复旦大学");
        post("hu/swhisper", "uId", bea, "content", "hello");
        String ann = logInApp("13755500002");
        Application app = RuntimeEnvironment.getApplication();

        // Opened without whom to show, the page closes.
        ARouter.getInstance().build("/profile/details").navigation(app);
        assertTrue(open(app).isFinishing());

        UserProfileData user = new UserProfileData();
        user.userBase.uId = bea;
        ProfileRouter.INSTANCE.openDetails(app, new ProfileJumpData(user, 120));
        ProfileDetailsFragment page = open(app).fragment;
        waitFor(() -> "Bea".equals(String.valueOf(page.headBinding.nickName.getText())));
        waitFor(() -> page.baseInfoAdapter.getData().size() == 2);
        assertEquals("170cm", page.baseInfoAdapter.getData().get(0));
        waitFor(() -> page.delegate.getAdapter().getData().size() == 1);
        assertEquals("hello", page.delegate.getAdapter().getData().get(0).getContent());

        waitFor(() -> post("hu/myviewerlist", "uId", bea).getJSONObject("userList").getInt("userNum") == 1);
        JSONObject viewer = post("hu/myviewerlist", "uId", bea).getJSONObject("userList").getJSONArray("user").getJSONObject(0);
        assertEquals(ann, viewer.getJSONObject("userBase").getString("uId"));
    }

    private static ProfileDetailsActivity open(Application app) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup().get();
    }
}
