package cn.peldarel.baobao.family;

import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.family.info.FamilyUserListActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The founder's remove-members screen (FamilyUserListActivity, mode 5): removing nobody is refused
 * and the screen stays; removing a chosen member takes it out of the family and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    /**
     * Started once for the class, before any test logs in.
     */
    @BeforeClass
    public static void start() throws Exception { StandInServer.ensureStarted(); }

    /**
     * Presses ok in the most recent dialog, which is the confirmation opened by the right action.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void theFounderRemovesAChosenMemberButNotNobody() throws Exception {
        String founder = login("13930000001"), member = login("13930000002");
        long fId = post("fm/create", "uId", founder, "fName", "Choir", "picKey", "c.png").getJSONObject("family").getLong("fId");
        StandInServer.join(true, fId, member);

        as(founder);
        // The extra from=5 selects the removal mode, and fId names the family the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyUserListActivity.class)
                .putExtra("from", 5).putExtra("fId", fId);
        FamilyUserListActivity activity = Robolectric.buildActivity(FamilyUserListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.family_member_list);
        // Founder and member make two rows, so a count of 2 means the load has finished.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        TitleBar bar = activity.findViewById(R.id.title_bar);
        bar.getRightView().performClick();
        confirm();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请选择要移除的成员", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The row order is not fixed, so the member's index is worked out from the first item's
        // uId: 0 if it matches, else 1.
        int at = ((UserProfileData) list.getAdapter().getItem(0)).userBase.uId.equals(member) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        bar.getRightView().performClick();
        confirm();
        // The screen finishes only after a confirmed removal with a row chosen; the server's list
        // then holds the founder alone.
        await(activity::isFinishing);
        JSONObject left = post("fm/userlist", "uId", founder, "fId", String.valueOf(fId));
        assertEquals(1, left.getJSONObject("userList").getJSONArray("user").length());
    }
}
