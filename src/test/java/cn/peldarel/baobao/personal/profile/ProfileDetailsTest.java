/*
 * Drives another user's profile screen end to end. One user is set up through direct posts, then a
 * second user logs into the app and opens the first one's page. The test checks the header, the
 * base info and whisper lists, the visit the server records, the test-result link and a chat sent
 * from the friend button. The private open helper consumes the next intent the application started
 * and builds that activity through setup, so each open call has to follow one navigation.
 */
package cn.peldarel.baobao.personal.profile;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.baoexchange.ExchangeStategyManager;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.personal.test.ProfileTestResultOtherActivity;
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

/** Another user's profile (/profile/details): what the server holds for that user, the visit recorded, the test result and the chat with a friend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsTest {

    @Test
    public void anotherUsersProfileShowsWhatTheServerHolds() throws Exception {
        StandInServer.ensureStarted();
        // login just returns the new uId; the profile fields, whisper, paper report and position
        // below are all posted as that user, and the position's show text comes back later in the
        // chat note.
        String bea = login("13755500001");
        post("u/update", "uId", bea, "nickName", "Bea", "height", "170", "schoolName", "复旦大学");
        post("hu/swhisper", "uId", bea, "content", "hello");
        post("hu/paperreport", "uId", bea, "paperId", "1", "answer", "1,2,3,4");
        post("u/position", "uId", bea, "latitude", "31.19", "longitude", "121.43", "position", "{\"show\":\"上海徐汇\"}");
        // logInApp's user is the account the app acts as, which is why the viewer list checked
        // below names this uId.
        String ann = logInApp("13755500002");
        post("u/update", "uId", ann, "portraitKey", "ann.png");
        // Follows are added in both directions, which makes the two friends and shows the friend
        // button.
        post("fl/add", "uId", ann, "yUId", bea);
        post("fl/add", "uId", bea, "yUId", ann);
        Application app = RuntimeEnvironment.getApplication();

        // Opened without whom to show, the page closes.
        ARouter.getInstance().build("/profile/details").navigation(app);
        // Nothing was attached to the route, so the activity finishes itself during setup.
        assertTrue(open(app).isFinishing());

        UserProfileData user = new UserProfileData();
        user.userBase.uId = bea;
        ProfileRouter.INSTANCE.openDetails(app, new ProfileJumpData(user, 120));
        ProfileDetailsActivity screen = open(app);
        ProfileDetailsFragment page = screen.fragment;
        // Header and lists fill in from server answers after setup, so each check waits instead of
        // reading at once.
        waitFor(() -> "Bea".equals(String.valueOf(page.headBinding.nickName.getText())));
        waitFor(() -> page.baseInfoAdapter.getData().size() == 2);
        // The height posted as 170 is shown first with a cm suffix.
        assertEquals("170cm", page.baseInfoAdapter.getData().get(0));
        waitFor(() -> page.delegate.getAdapter().getData().size() == 1);
        assertEquals("hello", page.delegate.getAdapter().getData().get(0).getContent());
        // The bbid is assigned by the server, so it is read back from u/profile instead of being
        // fixed in the test.
        long bbid = post("u/profile", "uId", bea).getJSONObject("user").getJSONObject("userBase").getLong("bbid");
        assertEquals("ID：" + bbid, page.headBinding.profileId.getText().toString());

        // Opening the page records the visit asynchronously, so the viewer list is polled until
        // one entry appears.
        waitFor(() -> post("hu/myviewerlist", "uId", bea).getJSONObject("userList").getInt("userNum") == 1);
        JSONObject viewer = post("hu/myviewerlist", "uId", bea).getJSONObject("userList").getJSONArray("user").getJSONObject(0);
        assertEquals(ann, viewer.getJSONObject("userBase").getString("uId"));

        // Bea took a test: the comparison opens her result
        page.headBinding.examIcon.performClick();
        // The icon starts the result screen for a result, so its intent is read from the
        // activity's shadow, not the application's.
        Intent result = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ProfileTestResultOtherActivity.class.getName(), result.getComponent().getClassName());

        // friends chat from the profile; Ann's poll finds her phone and portrait, so nothing stands before the chat
        assertEquals(View.VISIBLE, page.binding.friendButton.getVisibility());
        // Restarting and then starting the poll refetches account state; the click below waits
        // until both values have settled at 0.
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
        waitFor(() -> BBAccountMananger.getInstance().getLoginType() == 0 && ExchangeStategyManager.getInstance().getExchangeStrategy() == 0);
        page.binding.friendButton.performClick();
        MsgActivity chat = Robolectric.buildActivity(MsgActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        EditText edit = chat.findViewById(cn.peldarel.adk.R.id.post_input_edt);
        edit.setText("你好");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sending is asynchronous; the wait ends once a message with this text reaches sendStatus
        // 0.
        waitFor(() -> chat.mMsgViewModel.getChatData().msg.stream().anyMatch(m -> m.sendStatus == 0 && "你好".equals(m.content)));
        ListView rows = chat.fragment.binding.chatList;
        // The note row is the first adapter item after any headers; building it with getView
        // avoids needing a laid-out list.
        TextView note = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(cn.peldarel.baobao.chat.R.id.chatmsg_item_note);
        assertEquals("你正在和来自上海徐汇的TA聊天，请文明交流", note.getText().toString());
    }

    @Test
    public void levelIconsTakeTheMedalSteps() {
        // Levels do not map one to one onto icons: level 10 gives icon 7 and level 16 gives icon
        // 9.
        assertEquals(cn.peldarel.adk.R.drawable.icon_my_wddj_xz_1, UserHelper.INSTANCE.getLevelIcon(1));
        assertEquals(cn.peldarel.adk.R.drawable.icon_my_wddj_xz_7, UserHelper.INSTANCE.getLevelIcon(10));
        assertEquals(cn.peldarel.adk.R.drawable.icon_my_wddj_xz_9, UserHelper.INSTANCE.getLevelIcon(16));
    }

    private static ProfileDetailsActivity open(Application app) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following navigation.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup().get();
    }
}
