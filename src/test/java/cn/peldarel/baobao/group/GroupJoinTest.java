/*
 * Tests the group join screen. The master creates a group by a direct g/create post. open() sets
 * the acting user and profile, starts GroupJoinActivity through ChatRouter from a bare activity,
 * and builds the screen from the started intent. apply() types the request text and taps the title
 * bar's right view to send it. The master's own request must be refused with a toast while the
 * screen stays open. The guest's request must finish the screen and leave its text among the
 * group's applies on the server.
 */
package cn.peldarel.baobao.group;

import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.join.GroupJoinActivity;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a group by request (/chat/groupjoin, 1014005 g/apply): the request and its message wait
 * for the master; one who is in the group already is told so and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {

    @BeforeClass
    public static void start() throws Exception { StandInServer.ensureStarted(); }

    /**
     * Switches the account to uId and gives it a profile whose nickname is n followed by the id,
     * all before the screen is built.
     */
    private static GroupJoinActivity open(String uId, GroupChatData group) {
        as(uId);
        UserProfileData me = new UserProfileData();
        me.userBase.uId = uId;
        me.userBase.nickName = "n" + uId;
        BBAccountMananger.getInstance().setUserProfile(me);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRouter.INSTANCE.openGroupJoin(from, group);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(GroupJoinActivity.class, started).setup().get();
    }

    private static void apply(GroupJoinActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.argument)).setText(text);
        ((TitleBar) screen.findViewById(R.id.title_bar)).getRightView().performClick();
    }

    @Test
    public void aRequestWaitsForTheMasterButAMemberIsRefused() throws Exception {
        String master = login("13940000001"), guest = login("13940000002");
        GroupChatData group = new GroupChatData();
        group.gId = post("g/create", "uId", master, "gName", "Hikers").getJSONObject("group").getLong("gId");

        GroupJoinActivity own = open(master, group);
        apply(own, "me again");
        await(() -> "你已经是群成员了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(own.isFinishing());

        GroupJoinActivity screen = open(guest, group);
        apply(screen, "let me in");
        await(screen::isFinishing);
        // groupApplies maps each applicant's id to the text they sent, so the guest's entry must
        // be this request.
        assertEquals("let me in", StandInServer.groupApplies(group.gId).get(guest));
    }
}
