package cn.peldarel.baobao.group.info;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;

import cn.peldarel.baobao.chat.databinding.GroupInfoFragmentBinding;
import cn.peldarel.baobao.group.list.GroupListActivity;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.stubs.server.StandInServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group's info screen (/chat/groupinfo) shows the server's group and its member count; a group that doesn't exist shows nothing of it. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    @Test
    public void theInfoScreenShowsTheServersGroup() throws Exception {
        String owner = logInApp("13950000001");
        String member = login("13950000002");
        long gId = post("g/create", "uId", owner, "gName", "Kite flyers").getJSONObject("group").getLong("gId");
        StandInServer.join(false, gId, member);

        GroupListActivity from = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        GroupInfoFragmentBinding shown = DataBindingUtil.bind(open(from, gId).getView());
        await(() -> "Kite flyers".equals(shown.groupNameText.getText().toString()));
        // The owner and the one joined member make the count 2.
        assertEquals("2", shown.memberNumText.getText().toString());

        // an unknown group: the screen keeps no group name, and a tap on it and back close nothing but the screen
        GroupInfoFragment unknown = open(from, gId + 1000);
        GroupInfoFragmentBinding empty = DataBindingUtil.bind(unknown.getView());
        // An unknown group gives no name to wait for, so the test allows the request half a second
        // and then drains the main looper before checking that the name stayed empty.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(empty.groupNameText.getText().toString().isEmpty());
        // Errors RxJava cannot deliver are collected here while the member row is tapped and the
        // screen finishes, and the test expects none. The handler is reset in finally so later
        // tests keep the default.
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            empty.memberGroupLayout.performClick();
            unknown.getActivity().finish();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Collections.emptyList(), errors);
        assertTrue(unknown.getActivity().isFinishing());
    }

    @Test
    public void aMemberLeavesTheGroupOnlyWhenTheServerLetsIt() throws Exception {
        String owner = login("13950000011");
        String member = logInApp("13950000012");
        long gId = post("g/create", "uId", owner, "gName", "Night owls").getJSONObject("group").getLong("gId");
        StandInServer.join(false, gId, member);
        GroupListActivity from = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        GroupInfoFragment page = open(from, gId);
        GroupInfoFragmentBinding shown = DataBindingUtil.bind(page.getView());
        await(() -> "Night owls".equals(shown.groupNameText.getText().toString()));

        // removed by the master meanwhile, the member's leave is refused and the screen keeps the group
        post("g/deluser", "uId", owner, "gId", String.valueOf(gId), "gUIds", member);
        leave(shown);
        // A refusal also has nothing visible to wait for, hence the fixed sleep and idle before
        // checking that the status is still other than 8.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.groupChat.gStatus != 8);

        // Rejoining lets the second leave go through. The test waits for status 8, and the server
        // then lists only the owner.
        StandInServer.join(false, gId, member);
        leave(shown);
        await(() -> page.groupChat.gStatus == 8);
        assertEquals(1, post("g/info", "uId", owner, "gId", String.valueOf(gId)).getJSONArray("userList").length());
    }

    /** The info screen of group gId as the router opens it from the group list. */
    private static GroupInfoFragment open(GroupListActivity from, long gId) {
        // Under Robolectric the router only records an intent, so the activity is built from it
        // and the fragment is found by its container id.
        ChatRouter.INSTANCE.openGroupInfoById(from, gId);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        return (GroupInfoFragment) info.getSupportFragmentManager().findFragmentById(cn.peldarel.baobao.chat.R.id.group_info);
    }

    /** The title bar's menu, its second item (退群), then the confirming dialog's ok. */
    private static void leave(GroupInfoFragmentBinding shown) {
        shown.titleBar.getRightView().performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id 1 pick the menu's second row. The confirm dialog this opens becomes the
        // latest dialog, and its ok is tapped.
        menu.getListView().performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(cn.peldarel.baobao.chat.R.id.ok).performClick();
    }
}
