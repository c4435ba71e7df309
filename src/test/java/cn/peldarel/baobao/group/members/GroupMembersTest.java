package cn.peldarel.baobao.group.members;

import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.GroupOpModel;
import cn.peldarel.baobao.group.chat.GroupChatTest;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The members screen (/chat/groupmember) lists the group's members (1014009 g/userlist); in the
 * master's manage screen a tapped row is that member. Removing group members (1014006 g/deluser, as
 * the member screens send it through GroupOpModel): the master removes the picked members; another
 * member can't.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    private static List<String> members(String uId, long gId) throws Exception {
        // Ids come in the order the server lists them, which the equality checks against
        // Arrays.asList rely on.
        JSONArray list = post("g/userlist", "uId", uId, "gId", String.valueOf(gId)).getJSONArray("userList");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getJSONObject("userBase").getString("uId"));
        }
        return ids;
    }

    /** The member list of a members screen's fragment, once shown. */
    private static ListView memberList(FragmentActivity screen) throws Exception {
        // Each miss advances the main looper by 10 ms, so the fragment can be created while await
        // keeps retrying.
        await(() -> {
            if (screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GroupMemberFragment && f.getView() != null)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return false;
        });
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GroupMemberFragment).findFirst().get().getView().findViewById(R.id.list);
    }

    /**
     * Rows that are not UserProfileData, such as headers, are skipped, so the indexes here count
     * user rows only.
     */
    private static List<String> shown(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof UserProfileData) ids.add(((UserProfileData) list.getItemAtPosition(i)).userBase.uId);
        return ids;
    }

    @Test
    public void theMembersScreenListsTheGroupAndATappedRowIsThatMember() throws Exception {
        StandInServer.ensureStarted();
        String master = login("13940000021"), a = login("13940000022");
        post("u/update", "uId", a, "nickName", "Ida");
        GroupChatData group = new GroupChatData();
        group.gId = post("g/create", "uId", master, "gName", "Bell ringers").getJSONObject("group").getLong("gId");
        StandInServer.join(false, group.gId, a);
        // The members screen is opened as the joined member. Both users must appear, the master
        // first.
        as(a);
        ChatRouter.INSTANCE.openGroupMembers(RuntimeEnvironment.getApplication(), group);
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView list = memberList(members);
        await(() -> shown(list).size() == 2);
        assertEquals(Arrays.asList(master, a), shown(list));
        // The nickname set through u/update must reach the drawn row, not only the data.
        await(() -> GroupChatTest.drawsRow(list, "Ida"));

        // the master's manage screen: a tapped row is that member (the master's own row offers nothing)
        as(master);
        ARouter.getInstance().build("/chat/groupmanager").withSerializable("data", group).navigation(RuntimeEnvironment.getApplication());
        GroupMemberManageActivity manage = Robolectric.buildActivity(GroupMemberManageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView rows = memberList(manage);
        await(() -> shown(rows).size() == 2);
        // Item positions count the list's headers, so the user index from shown is shifted by
        // getHeaderViewsCount. Tapping the master's own row opens no dialog, while a's row opens
        // one.
        rows.performItemClick(null, rows.getHeaderViewsCount() + shown(rows).indexOf(master), 0);
        assertNull(ShadowDialog.getLatestDialog());
        rows.performItemClick(null, rows.getHeaderViewsCount() + shown(rows).indexOf(a), 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMasterRemovesPickedMembersButAMemberCannot() throws Exception {
        StandInServer.ensureStarted();
        String master = login("13940000011"), a = login("13940000012"), b = login("13940000013");
        GroupChatData group = new GroupChatData();
        group.gId = post("g/create", "uId", master, "gName", "Rowers").getJSONObject("group").getLong("gId");
        StandInServer.join(false, group.gId, a);
        StandInServer.join(false, group.gId, b);

        // A non-master asking to remove b gets ERR_PARAM in the error object, and b stays a
        // member.
        assertEquals(StandInServer.ERR_PARAM, post("g/deluser", "uId", a, "gId", String.valueOf(group.gId),
                "gUIds", b).getJSONObject("error").getInt("errno"));
        as(master);
        // Runs as the master, who was set as the app's user on the line above.
        new GroupOpModel().removeMembers(group, a);
        // The removal completes in the background, so the check retries until two members remain.
        // A failed request counts as not yet.
        await(() -> {
            try {
                return members(master, group.gId).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // Only a is gone, and the master and b remain in the server's order.
        assertEquals(Arrays.asList(master, b), members(master, group.gId));
    }
}
