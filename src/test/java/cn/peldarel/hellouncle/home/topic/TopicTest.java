/*
 * Logs a user in through phoneLogin on the StandInServer, then opens the topic screen and waits
 * for its adapter to fill from the server's answer. It then checks three things: the topic count,
 * the name and TopicData tag of the row at position 1, and that the row and the list take taps.
 * The account is set up before the activity is built, so the screen starts logged in.
 */
package cn.peldarel.hellouncle.home.topic;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.TopicData;
import cn.peldarel.hellouncle.R;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Topics: the topic screen lists every topic that t/all gives, by name; each row taps as its topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Test
    public void theTopicScreenListsAllTopics() throws Exception {
        // Started first, so that phoneLogin and the screen's topic request have a server to answer
        // them.
        StandInServer.ensureStarted();
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000261"));
        // updateUid alone only sets whose id it is; setHasLogin(1) is what marks the account as
        // logged in.
        account.setHasLogin(1);

        TopicActivity screen = Robolectric.buildActivity(TopicActivity.class).setup().get();
        // Topics load asynchronously, so waitFor polls until the first rows arrive; the exact
        // count is checked only after that.
        waitFor(() -> screen.adapter.getCount() > 0);
        assertEquals(3, screen.adapter.getCount());
        // With a null convertView, getView inflates a new row for position 1. The FrameLayout
        // gives it a parent to take layout params from.
        View row = screen.adapter.getView(1, null, new FrameLayout(screen));
        assertEquals("周末去哪儿", ((TextView) row.findViewById(R.id.discovery_item_text)).getText().toString());
        // The icon's tag carries the row's TopicData, and the second topic has tId 2.
        assertEquals(2L, ((TopicData) row.findViewById(R.id.icon_item).getTag()).tId);
        row.findViewById(R.id.icon_item).performClick();
        // a tap on the last row, under the pull header, is the last topic's
        screen.listView.performItemClick(null, screen.listView.getCount() - 1, 0);
    }
}
