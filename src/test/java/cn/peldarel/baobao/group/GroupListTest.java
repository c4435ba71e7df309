/*
 * Exercises the group list screen, with groups made by direct g/create posts. The first test fills
 * an owner's quota up to StandInServer.MAX_OWN_GROUPS and checks that the next create is refused.
 * It then expects the newest group first in the list, with its people count. Tapping the title
 * bar's create entry must show a dialog rather than start an activity. The second test taps two
 * groups' rows and checks that each started intent carries that group. The as and await helpers
 * are public because other tests import them.
 */
package cn.peldarel.baobao.group;

import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.list.GroupListActivity;
import cn.peldarel.stubs.server.StandInServer;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group list screen (1014001 g/nearby): it shows the server's groups with their people count,
 * and a user who may create no more groups gets the server's reason instead of the create screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @BeforeClass
    public static void start() throws Exception { StandInServer.ensureStarted(); }



    /**
     * Makes uId the logged-in phone user on the shared account manager; tests call it before
     * building a screen, and again to switch users.
     */
    public static void as(String uId) {
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
        BBAccountMananger.getInstance().setLoginType(0); // a phone user: its first poll answers needTelBind 0
    }

    /**
     * Tries up to 1000 rounds, each one idling the main looper and then sleeping 10 ms, which
     * comes to about 10 s plus the idle time. The final assertTrue checks once more, so a timeout
     * fails the test instead of passing silently.
     */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listShowsTheGroupsAndAUserAtTheLimitGetsTheReasonInsteadOfCreate() throws Exception {
        String owner = login("13910000001");
        // Groups 1 to MAX_OWN_GROUPS must each be accepted with errno 200, so the next create is
        // the first one over the limit.
        for (int i = 1; i <= StandInServer.MAX_OWN_GROUPS; i++)
            assertEquals(200, post("g/create", "uId", owner, "gName", "owner group " + i).getJSONObject("error").getInt("errno"));
        // one more is refused by the server
        assertNotEquals(200, post("g/create", "uId", owner, "gName", "one too many").getJSONObject("error").getInt("errno"));

        as(owner);
        UserProfileData me = new UserProfileData();
        me.userBase.nickName = "owner";
        me.userBase.sex = "1";
        BBAccountMananger.getInstance().setUserProfile(me);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListAdapter list = ((android.widget.ListView) activity.findViewById(R.id.list)).getAdapter();
        // The list also holds rows that are not groups, so only GroupChatData items are counted;
        // the count is at least the quota, since the list may show other groups too.
        await(() -> groupCount(list) >= StandInServer.MAX_OWN_GROUPS);
        GroupChatData newest = firstGroup(list);
        // The first group row must be the last one created, so the list runs newest first.
        assertEquals("owner group " + StandInServer.MAX_OWN_GROUPS, newest.gName);
        // indexOf compares by reference, so it finds the row of this very object; getView builds
        // it with no recycled view and no parent.
        View row = list.getView(indexOf(list, newest), null, null);
        // The owner is the only member, hence the 1 before the slash.
        assertEquals("1/200", ((TextView) row.findViewById(R.id.people_num)).getText().toString());

        View create = ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView();
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertNotNull(reason);
        assertTrue(reason.isShowing());
        // No activity is started, because at the limit the reason dialog replaces the create
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTappedRowOpensThatGroup() throws Exception {
        String owner = login("13910000011");
        long tea = post("g/create", "uId", owner, "gName", "Tea stall").getJSONObject("group").getLong("gId");
        long garden = post("g/create", "uId", owner, "gName", "Garden corner").getJSONObject("group").getLong("gId");
        as(owner);
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.list);
        // Waits until both new groups are listed; rowOf works on the ListView's positions, which
        // include the header, unlike the adapter's.
        await(() -> rowOf(list, tea) >= 0 && rowOf(list, garden) >= 0);
        // the create entry in the title bar has its word
        assertEquals(activity.getString(R.string.group_create_entry),
                ((TextView) ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView()).getText().toString());
        for (long gId : new long[] {tea, garden}) {
            // a tap comes at the row's place in the list, its pull header counted
            list.performItemClick(null, rowOf(list, gId), 0);
            Intent open = shadowOf(activity).getNextStartedActivity();
            // Each started intent carries the tapped group as the Serializable extra data.
            assertEquals(gId, ((GroupChatData) open.getSerializableExtra("data")).gId);
        }
    }

    /**
     * Returns the ListView position of the group with that gId, with the header counted as
     * performItemClick expects, or -1 if that group is not listed yet.
     */
    public static int rowOf(android.widget.ListView list, long gId) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof GroupChatData && ((GroupChatData) list.getItemAtPosition(i)).gId == gId) return i;
        return -1;
    }

    private static int groupCount(ListAdapter list) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) if (list.getItem(i) instanceof GroupChatData) n++;
        return n;
    }

    private static GroupChatData firstGroup(ListAdapter list) {
        return (GroupChatData) list.getItem(indexOf(list, null));
    }

    /**
     * With null it matches the first group item, which firstGroup relies on; with a group it
     * matches by reference only, so it finds only objects taken from this same adapter.
     */
    private static int indexOf(ListAdapter list, GroupChatData g) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItem(i) instanceof GroupChatData && (g == null || list.getItem(i) == g)) return i;
        return -1;
    }
}
