/*
 * Exercises the join requests tab of the manage screen with three users. The guest applies, and
 * another user applies and then joins directly, so one request can be agreed and the other must be
 * refused. After polling loads the requests, the test routes to the manage screen and builds it
 * from the started intent. It then finds the apply fragment and taps agree on rows made through
 * the adapter's getView.
 */
package cn.peldarel.baobao.group.members;

import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.chat.GroupChatTest;
import cn.peldarel.baobao.group.chat.GroupMessageManager;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The master's group manage screen (/chat/groupmanager) opens on the join requests polling brought
 * (type 116); agreeing (g/adduser) makes the applicant a member, and one who is a member already is
 * refused with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupApplyTest {

    /**
     * Scans the adapter in order for the request whose applicant has this uId, and gives -1 when
     * none does.
     */
    private static int rowOf(GroupApplyAdapter adapter, String uId) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (((GroupMsgData) adapter.getItem(i)).msgUser.userBase.uId.equals(uId)) return i;
        return -1;
    }

    @Test
    public void theMasterAgreesToTheRequestsPollingBrought() throws Exception {
        StandInServer.ensureStarted();
        String master = login("13980000001"), guest = login("13980000002"), member = login("13980000003");
        String gId = post("g/create", "uId", master, "gName", "Anglers").getJSONObject("group").getString("gId");
        post("g/apply", "uId", guest, "gId", gId, "applyMsg", "I fish too");
        post("g/apply", "uId", member, "gId", gId, "applyMsg", "me too");
        // Joining after applying leaves this user's request pending while they are already a
        // member, and the second agree depends on that.
        StandInServer.join(false, Long.parseLong(gId), member);
        as(master);
        // Polling runs before the screen opens, because the screen is handed the chat that
        // GroupMessageManager holds for this group.
        GroupChatTest.poll();

        ARouter.getInstance().build("/chat/groupmanager").withSerializable("data",
                GroupMessageManager.getInstance().getChat(Long.parseLong(gId))).navigation(RuntimeEnvironment.getApplication());
        GroupMemberManageActivity screen = Robolectric.buildActivity(GroupMemberManageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // One second of main-looper time lets the activity attach its fragments before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GroupApplyFragment tab = (GroupApplyFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GroupApplyFragment).findFirst().get();
        GroupApplyAdapter requests = tab.mAdapter;
        await(() -> requests.getCount() == 2);
        assertEquals("I fish too", ((GroupMsgData) requests.getItem(rowOf(requests, guest))).content);

        // getView with no recycled view inflates a fresh row for the guest's request, so its agree
        // acts on that item.
        requests.getView(rowOf(requests, guest), null, tab.mBinding.listView).findViewById(R.id.agree).performClick();
        // The test waits for bit 4 of readStatus to be set on the guest's request, then checks
        // that the server's member list includes the guest.
        await(() -> (((GroupMsgData) requests.getItem(rowOf(requests, guest))).readStatus & 4) != 0);
        assertTrue(post("g/userlist", "uId", master, "gId", gId).toString().contains("\"uId\":\"" + guest + "\""));

        View refused = requests.getView(rowOf(requests, member), null, tab.mBinding.listView);
        refused.findViewById(R.id.agree).performClick();
        await(() -> "对方已经是群成员了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused row keeps its agree button showing.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.agree).getVisibility());
    }
}
