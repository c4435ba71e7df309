package cn.peldarel.baobao.chat.recommend;

import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static org.junit.Assert.*;

import android.widget.GridView;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Recommended users (1007012 im/superremind) fill the grid, newest first with their tags; greeting
 * them (1007013 im/rmdcreatechats) makes the chats and closes the screen; after that the greet
 * button is off.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRecommendTest {

    /**
     * Reads the grid adapter's item at position i. The cast throws ClassCastException if that item
     * is not a UserProfileData.
     */
    private static UserProfileData user(GridView grid, int i) {
        return (UserProfileData) grid.getAdapter().getItem(i);
    }

    @Test
    public void theGridShowsTheRecommendedUsersAndGreetingThemMakesTheChatsOnce() throws Exception {
        StandInServer.ensureStarted();
        // Login order decides which account is older and newer; the check at index 0 expects the
        // last one logged in.
        String me = login("13960000001"), older = login("13960000002"), newer = login("13960000003");
        post("u/update", "uId", older, "nickName", "Mei", "sex", "2", "stag", "hiker");
        post("u/update", "uId", newer, "nickName", "Bo", "sex", "1");
        as(me);
        UserRecommendActivity screen = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.user_list);
        await(() -> grid.getAdapter().getCount() >= 2);
        assertEquals(newer, user(grid, 0).userBase.uId);
        // Bo has no stag, so the shown text is his nickname; for Mei the stag 'hiker' is shown
        // instead of her name.
        assertEquals("Bo", user(grid, 0).userSuperRemind.superRemindShowText);
        assertEquals("hiker", user(grid, 1).userSuperRemind.superRemindShowText);

        // Greeting is asynchronous, so await polls until the screen finishes instead of asserting
        // right after the click.
        screen.findViewById(R.id.random_chat).performClick();
        await(screen::isFinishing);
        // Polling as the newer user must return JSON containing the caller's uId, which shows the
        // chat exists on the server; the JSON text becomes the failure message.
        String polled = post("im/getmsg", "uId", newer, "lastMId", "0").toString();
        assertTrue(polled, polled.contains("\"uId\":\"" + me + "\""));

        // A fresh screen loads its data again, and the button turns off only once that data
        // arrives, hence the await rather than a direct check.
        UserRecommendActivity again = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        await(() -> !again.findViewById(R.id.random_chat).isEnabled());
    }
}
