/*
 * Drives a group red envelope from sending to reading who took it. Two users join one group, and
 * the sender is credited 10 coins through __standin/coins. A forced strategy sync must load before
 * the send screen checks its fields. answer registers a listener for one command, runs the request
 * and returns the first reply. grab uses it to open an envelope by id, and envelope scans a chat
 * list for the first type-137 message. The sender's chat must show the envelope as its own before
 * the taker logs in, opens its chat, grabs twice and follows the dialog to the info screen.
 */
package cn.peldarel.baobao.red;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.RedContent;
import cn.peldarel.adk.data.RedData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.msg.message.IRedResMessage;
import cn.peldarel.baobao.group.chat.GroupChatTest;
import cn.peldarel.baobao.group.chat.GroupMessageActivity;
import cn.peldarel.baobao.group.chat.GroupMessageManager;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.stubs.server.StandInServer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Red envelopes: a member sends one to a group (amount and count checked; the coins a test
 * credits), it arrives in the sender's open chat as its own and in another member's open chat as
 * an envelope message (type 137), who opens it; then who took what.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

    /**
     * Returns only the first response for cmd after send runs. The listener is registered before
     * send runs, so a fast reply is not missed, and it is removed in finally so it never outlives
     * the call, even when waitFor fails.
     */
    private static RedData answer(int cmd, Runnable send) throws Exception {
        List<RedData> got = new ArrayList<>();
        HttpMessageListener l = new HttpMessageListener(cmd) {
            // Each reply for this command is cast to IRedResMessage, and its RedData is collected;
            // the cast assumes cmd only ever answers with that message type.
            @Override public void onMessage(HttpResponsedMessage m) { got.add(((IRedResMessage) m).getData()); }
        };
        MessageManager.getInstance().registerListener(l);
        send.run();
        try {
            waitFor(() -> !got.isEmpty());
            return got.get(0);
        } finally {
            MessageManager.getInstance().unRegisterListener(l);
        }
    }

    private static RedData grab(int redId) throws Exception {
        // Command 1014024 with a redId parameter opens that envelope; the RedData in the reply
        // tells how the grab went.
        return answer(1014024, () -> {
            BBBaseHttpMessage<Object> m = new BBBaseHttpMessage<>(1014024);
            m.addParam("redId", redId);
            BBMessageCenterManager.getInstance().dispatchMessage(m);
        });
    }

    /**
     * Returns the first message with mType 137, or null when the list holds none yet; the waitFor
     * calls treat null as "not arrived".
     */
    private static GroupMsgData envelope(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((GroupMsgData) list.getAdapter().getItem(i)).mType == 137) return (GroupMsgData) list.getAdapter().getItem(i);
        return null;
    }

    @Test
    public void aGroupEnvelopeIsCheckedSentIntoTheOthersChatOpenedAndShowsWhoTookWhat() throws Exception {
        // The sender logs in last, so the app runs as the sender until the taker logs in again
        // further down.
        String taker = logInApp("13700000092"), sender = logInApp("13700000091");
        long gId = post("g/create", "uId", sender, "gName", "Lucky lanterns").getJSONObject("group").getLong("gId");
        // The group therefore has two users in it: the sender who created it and the taker.
        StandInServer.join(false, gId, taker);
        // no app path pays coins in (billing answers unpaid): the test credits them
        post("__standin/coins", "uId", sender, "coin", "10");
        // A forced SyncextService run fetches the strategy config. The wait ends only once that
        // config is loaded, recognised by groupRedMaxCoin of 1000, so the send screen starts with
        // the server's limits.
        Robolectric.buildService(SyncextService.class, new Intent().putExtra("key_force", true)).create().startCommand(0, 1);
        waitFor(() -> StategyManager.getInstance().getConf() != null && StategyManager.getInstance().getConf().groupRedMaxCoin == 1000);

        SendData data = new SendData();
        data.type = 1;
        data.mGroupChat = new GroupChatData();
        data.mGroupChat.gId = gId;
        // femaleNum 1 plus maleNum 2 makes the group count 3, the limit that the count of 4 below
        // exceeds.
        data.mGroupChat.femaleNum = 1;
        data.mGroupChat.maleNum = 2;
        data.mMessage = new GroupMsgData();
        // the other's greeting brings the group into the sender's app, whose chat is open while the envelope goes out
        post("g/send", "uId", taker, "gId", String.valueOf(gId), "content", "hi all");
        // The taker's greeting is polled in, so GroupMessageManager has a chat for gId to open.
        GroupChatTest.poll();
        GroupMessageActivity.start(RuntimeEnvironment.getApplication(), GroupMessageManager.getInstance().getChat(gId));
        ActivityController<GroupMessageActivity> ownChat = Robolectric.buildActivity(GroupMessageActivity.class,
                GroupChatTest.delivered(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup();
        // This list is kept so the sender's own envelope can be found in it after sending.
        ListView own = ownChat.get().findViewById(R.id.group_chat_list);
        ARouter.getInstance().build("/chat/sendcoin").withSerializable("data", data).navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SendRedEnvelopeActivity send = Robolectric.buildActivity(SendRedEnvelopeActivity.class, intent).setup().get();
        Button sendButton = send.findViewById(R.id.send_btn);
        ((EditText) send.findViewById(R.id.coin_num)).setText("10");
        // no envelope count yet
        assertFalse(sendButton.isEnabled());
        // more envelopes than the group's 3 members
        ((EditText) send.findViewById(R.id.envelope_num)).setText("4");
        assertFalse(sendButton.isEnabled());
        assertEquals(View.VISIBLE, send.findViewById(R.id.tip).getVisibility());
        // the coins cleared, then a fitting count
        ((EditText) send.findViewById(R.id.coin_num)).setText("");
        ((EditText) send.findViewById(R.id.envelope_num)).setText("3");
        // A valid count of 3 with empty coins still leaves sending disabled, so both fields are
        // required.
        assertFalse(sendButton.isEnabled());
        ((EditText) send.findViewById(R.id.coin_num)).setText("10");
        // With 10 coins over 3 envelopes, sending is enabled; the screen finishing is the sign the
        // send went through.
        sendButton.performClick();
        waitFor(send::isFinishing);
        // the sender's polling brings the envelope into that chat as its own
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
        waitFor(() -> envelope(own) != null);
        // iSelf of 1 marks the message as sent by the logged-in user.
        assertEquals(1, envelope(own).iSelf);
        ownChat.pause().stop().destroy(); // one chat screen at a time: the sender leaves

        // the other member, polling with the group's chat open, gets it as an envelope message
        logInApp("13700000092");
        BBAccountMananger.getInstance().setLastMid(0); // as the app's logout leaves it for the next account
        GroupChatTest.poll();
        GroupMessageActivity.start(RuntimeEnvironment.getApplication(), GroupMessageManager.getInstance().getChat(gId));
        GroupMessageActivity chat = Robolectric.buildActivity(GroupMessageActivity.class,
                GroupChatTest.delivered(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup().get();
        ListView messages = chat.findViewById(R.id.group_chat_list);
        waitFor(() -> envelope(messages) != null);
        // The envelope's content is RedContent JSON; its redId is a string, parsed to an int for
        // grab.
        RedContent sent = BBJsonUtil.fromJson(envelope(messages).content, RedContent.class);
        assertEquals(chat.getString(R.string.red_hint), sent.content);
        RedData mine = grab(Integer.parseInt(sent.redId));
        // The first grab takes one of the 3 envelopes, so 2 are left.
        assertEquals(1, mine.getStatus());
        assertEquals(2, mine.getLeftNum());
        // A second grab of the same envelope by the same user; its RedData is the case the dialog
        // below is checked with.
        RedData again = grab(mine.getRedId());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<RedData> seen = new ArrayList<>();
        // The listener keeps each RedData handed over when "see luck" is tapped; the first one
        // opens the info screen below.
        RedDialog dialog = new RedDialog(host, new IRedListener() {
            @Override public void onShowRedInfo(RedData red) { seen.add(red); }
        });
        dialog.setRedData(again);
        assertEquals(host.getString(R.string.red_multi_grab), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // For an envelope already grabbed, the dialog shows the multi-grab text and hides the open
        // button.
        assertEquals(View.GONE, dialog.findViewById(R.id.open_btn).getVisibility());
        dialog.findViewById(R.id.see_luck).performClick();

        ARouter.getInstance().build("/chat/redinfo").withSerializable("data", seen.get(0)).withInt("isPersonalRed", 0)
                .navigation(RuntimeEnvironment.getApplication());
        RedInfoActivity info = Robolectric.buildActivity(RedInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView list = info.findViewById(R.id.list);
        // The first row after the headers is the taker, with the coins from its first grab; the
        // header total shows the same number.
        UserProfileData took = (UserProfileData) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(taker, took.userBase.uId);
        assertEquals(mine.getGrabCoin(), took.userRed.grabCoin);
        assertEquals(Integer.toString(mine.getGrabCoin()), ((TextView) info.findViewById(R.id.coin_num)).getText().toString());
    }
}
