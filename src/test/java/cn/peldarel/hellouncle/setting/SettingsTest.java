package cn.peldarel.hellouncle.setting;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.setting.about.AboutActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings: the about screen opens help from its row, and feedback reaches the server through its shown send button (an empty one doesn't). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void aboutOpensHelpAndFeedbackIsKeptByTheServer() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000131"));
        account.setHasLogin(1);
        UserProfileData own = await(RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class).uProfile(null, 100)).getUser();
        own.userBase.nickName = "Ada";
        // The nickname Ada is changed only in the locally cached profile, never on the server, so
        // the check on nicName shows that feedback takes the cached profile's name.
        account.setUserProfile(own);

        MainRouter.INSTANCE.openAbout(RuntimeEnvironment.getApplication());
        AboutActivity about = start(AboutActivity.class);
        ListView list = about.findViewById(R.id.list);
        // The about list is expected to have four rows, with help at position 0.
        assertEquals(4, list.getAdapter().getCount());
        View help = list.getAdapter().getView(0, null, list);
        // getView builds row 0 so that performItemClick has a real view to pass to the list's
        // click listener.
        list.performItemClick(help, 0, 0);
        SettingHelpActivity helpScreen = start(SettingHelpActivity.class);
        assertTrue(((TextView) helpScreen.findViewById(R.id.text)).getText().length() > 0);

        // The count is taken first because the server's list can already hold feedback from other
        // tests.
        int before = StandInServer.feedbacks().size();
        FeedbackActivity empty = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The title bar's right view is the send button; with no text the request still goes out
        // and the server refuses it.
        empty.binding.titleBar.getRightView().performClick();
        // the server refuses an empty feedback: its word is shown and the screen stays for the text
        waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(empty.isFinishing());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The send button has to be visible before it can be tapped.
        assertEquals(View.VISIBLE, feedback.binding.titleBar.getRightView().getVisibility());
        feedback.binding.feedbackText.setText("The music list is lovely");
        feedback.binding.titleBar.getRightView().performClick();
        waitFor(feedback::isFinishing);
        assertEquals(before + 1, StandInServer.feedbacks().size());
        // The new feedback is appended, so it sits at the index that equals the earlier size.
        Map<String, String> kept = StandInServer.feedbacks().get(before);
        assertEquals("The music list is lovely", kept.get("feedback"));
        assertEquals(account.getUid(), kept.get("uId"));
        // The field name nicName is what the request sends, and the test reads it exactly as kept.
        assertEquals("Ada", kept.get("nicName"));
    }

    /** Starts the activity the last navigation asked for, checking it is the expected one. */
    private static <T extends Activity> T start(Class<T> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails fast if the navigation started a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
