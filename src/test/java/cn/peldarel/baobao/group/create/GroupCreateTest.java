package cn.peldarel.baobao.group.create;

import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.list.GroupListActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Creating a group from the group list (/chat/groupcreate): the name comes suggested by the server
 * (g/recommendname), a blank name keeps next off, and the picture step creates the group (g/create)
 * and shows the share step.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    /** Taps create in the list's title bar once it shows; answers the create screen. */
    public static GroupCreateActivity openCreate(GroupListActivity list) throws Exception {
        View create = ((TitleBar) list.findViewById(R.id.title_bar)).getRightView();
        // Waits for the button to become visible before tapping, since the lookup that follows
        // needs the activity this tap starts.
        await(() -> create.getVisibility() == View.VISIBLE);
        create.performClick();
        // Robolectric records a started intent instead of launching it, so the screen is built
        // from that intent by hand.
        return Robolectric.buildActivity(GroupCreateActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSuggestedNameMakesTheGroupAndABlankNameIsNotTaken() throws Exception {
        StandInServer.ensureStarted();
        String owner = login("13970000001");
        // The nickname is set both on the server and in the local profile below, so the server and
        // the app's own user agree on Kai.
        post("u/update", "uId", owner, "nickName", "Kai", "sex", "1");
        as(owner);
        UserProfileData me = new UserProfileData();
        me.userBase.nickName = "Kai";
        me.userBase.sex = "1";
        BBAccountMananger.getInstance().setUserProfile(me);
        GroupCreateActivity screen = openCreate(Robolectric.buildActivity(GroupListActivity.class).setup().get());

        EditText name = screen.findViewById(R.id.group_name_edit);
        View next = screen.findViewById(R.id.group_create_next);
        // Both the suggested name and an enabled next must arrive, because the name is filled from
        // the server's answer rather than at once.
        await(() -> "Kai的群".equals(name.getText().toString()) && next.isEnabled());
        // A name of two spaces counts as blank, so next turns off.
        name.setText("  ");
        assertFalse(next.isEnabled());
        name.setText("Kai's crew");
        // As the class comment describes the flow, the first tap leaves the name step and the
        // second, on the picture step, sends g/create.
        next.performClick();
        next.performClick();
        // The back button only exists once the share step shows, so its presence marks the group
        // as made.
        await(() -> screen.findViewById(R.id.back_btn) != null);
        // Confirms the server stored the typed name rather than the suggestion.
        assertTrue(post("g/nearby", "uId", owner).toString().contains("Kai's crew"));
    }
}
