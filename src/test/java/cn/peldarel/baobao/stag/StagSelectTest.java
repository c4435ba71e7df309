/*
 * Checks tag selection by typing into /profile/stagselect. task registers an HTTP task with its
 * response class and a BBCommonHttpRule for a command. The test registers two: 1012002 for
 * stag/sug and 1003013 for u/update. The screen needs both before it is opened. Typed text has its
 * emoji removed. The suggestion list is then expected to show the server's tag at position 1.
 * Tapping that row stores the tag on the server, which the test confirms through u/profile after
 * the screen finishes.
 */
package cn.peldarel.baobao.stag;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.config.Config;
import cn.peldarel.adk.core.data.StagData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.personal.message.UpdateUserResMessage;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.stag.message.StagListResponsedMessage;
import cn.peldarel.baobao.stag.select.StagSelectActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tag select (/profile/stagselect): typed text brings the server's tags; the one tapped becomes the user's. */
@RunWith(RobolectricTestRunner.class)
public class StagSelectTest {

    /** Registered as StagStatic and ProfileDetailsStatic do; both wait in src/pending with their features. */
    private static void task(int cmd, String path, Class<?> answer) {
        // The URL is the configured server address followed by the path; the response class
        // decides how the reply is parsed.
        HttpMessageTask task = new HttpMessageTask(cmd, Config.SERVER_ADDRESS + path);
        task.setResponsedClass((Class) answer);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(cmd));
    }

    @Test
    public void aTagTheServerSuggestsIsStoredAsTheUsersTag() throws Exception {
        String me = logInApp("13700000081");
        task(1012002, "stag/sug", StagListResponsedMessage.class);
        task(1003013, "u/update", UpdateUserResMessage.class);
        // Mode 0 is passed to the screen; the test does not check other modes.
        ARouter.getInstance().build("/profile/stagselect").withInt("mode", 0).navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StagSelectActivity activity = Robolectric.buildActivity(StagSelectActivity.class, intent).setup().get();

        EditText input = activity.findViewById(R.id.stag_sel_text);
        input.setText("学\uD83D\uDE00");
        // emoji are taken out of a tag
        assertEquals("学", input.getText().toString());
        ListView list = activity.findViewById(R.id.stag_sel_list);
        // Suggestions arrive asynchronously; the wait checks position 1, the same row tapped
        // below.
        waitFor(() -> "学霸".equals(((StagData) list.getAdapter().getItem(1)).name));

        // A fresh view for row 1 is built and clicked as position 1 with id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(activity::isFinishing);
        // The tag is read back from the server, not from the app, so the check shows the update
        // request reached it.
        assertEquals("学霸", post("u/profile", "uId", me).getJSONObject("user").getJSONObject("userBase").getString("stag"));
    }
}
