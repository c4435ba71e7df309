package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.chat.message.PollingResponsedMessage;
import cn.peldarel.baobao.chat.blacklist.BlackListActivity;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Blacklist: a chat blacked from its screen (/chat/msg) is listed by /chat/blacklist and taken off there. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    /**
     * Only the uid and the login flag change, so every request made for a user must come after
     * switching to that user.
     */
    static void as(String uId) {
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
    }

    /** Polls as the logged-in user and keeps the chats as polling does (task 2008001 of PollingStatic). */
    static PollingData poll() throws Exception {
        // Only the first error-free answer is kept, so later polls that arrive while waiting do
        // not replace it.
        List<PollingData> polled = new ArrayList<>();
        HttpMessageListener l = new HttpMessageListener(1007001) {
            @Override public void onMessage(HttpResponsedMessage m) {
                if (!m.hasError() && polled.isEmpty()) polled.add(((PollingResponsedMessage) m).getData());
            }
        };
        MessageManager.getInstance().registerListener(l);
        BBAccountMananger.getInstance().setLastMid(0); // the whole inbox: PollingStatic keeps the last mId of each poll
        PollingManager.getInstance().restartPolling(); // as PollingStatic does after each answer
        PollingManager.getInstance().startPolling();
        try {
            // Waits for that first answer and hands its chat list to PersonalMessageManager so
            // findChatById can see the chats. The listener is removed in finally even when waiting
            // fails, leaving no stale listener behind for the next poll.
            PersonalMessageManager.getInstance().updateChats(ChatMessagePathTest.await(polled).chatList.chat);
        } finally {
            MessageManager.getInstance().unRegisterListener(l);
        }
        return polled.get(0);
    }

    public static ChatData polledChat(String cId) throws Exception {
        poll();
        // A null cId still polls but answers null.
        return cId == null ? null : PersonalMessageManager.getInstance().findChatById(cId);
    }

    public static Intent open(String path, ChatData chat) {
        // Robolectric records the intent started from the application context on the application's
        // shadow, and that intent is returned for building the screen.
        ARouter.getInstance().build(path).withSerializable("chat", chat).navigation(RuntimeEnvironment.getApplication());
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    @Test
    public void aBlackedChatIsListedStopsTheOtherSideAndIsTakenOff() throws Exception {
        StandInServer.ensureStarted();
        // Two new users; b sends "hi" in a local chat with a, and the chat in b's answer carries
        // the server's cId.
        String a = phoneLogin("+86", "13700000081"), b = phoneLogin("+86", "13700000082");
        as(b);
        ChatData chat = ((SendMsgResMessage) ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "hi")).getData().chat;
        as(a);
        // a only knows the chat after polling, so its polled ChatData replaces the copy from b's
        // answer.
        chat = polledChat(chat.cId);
        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class, open("/chat/msg", chat)).setup().get();
        screen.fragment.showAddBlackDialog();
        // Clicking ok on the dialog blacks the chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class, open("/chat/blacklist", null)).setup().get();
        ListView rows = list.listView;
        // The blacklist loads asynchronously, so the test waits for its single row.
        waitFor(() -> list.adapter.getCount() == 1);
        // getView with a null convertView builds the row, so its delete button can be clicked
        // directly.
        View row = list.adapter.getView(0, null, rows);
        // while blacked, the other side's messages are refused
        as(b);
        assertTrue(ChatMessagePathTest.send(chat, "still there?").hasError());
        as(a);
        // Taking the chat off needs a second confirmation dialog, after which the list is expected
        // to empty.
        row.findViewById(cn.peldarel.baobao.chat.R.id.black_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> list.adapter.getCount() == 0);
        as(b);
        // Once the chat is off the list, b's message is accepted again.
        assertEquals(false, ChatMessagePathTest.send(chat, "hello again").hasError());
    }
}
