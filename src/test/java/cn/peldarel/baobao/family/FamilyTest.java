package cn.peldarel.baobao.family;

import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsg;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.RedContent;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.FamilyInfoActivityBinding;
import cn.peldarel.baobao.db.ChatDatabaseManager;
import cn.peldarel.baobao.family.chat.FamilyMessageActivity;
import cn.peldarel.baobao.family.chat.FamilyMessageManager;
import cn.peldarel.baobao.family.create.FamilyCreateModel;
import cn.peldarel.baobao.family.info.FamilyInfoActivity;
import cn.peldarel.baobao.family.list.FamilyListActivity;
import cn.peldarel.baobao.family.message.FamilyCreateResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyMsgResponsedMessage;
import cn.peldarel.baobao.family.message.FamilySendMsgResponseMessage;
import cn.peldarel.baobao.family.message.FamilySendMsgRquestMessage;
import cn.peldarel.baobao.group.chat.GroupChatTest;
import cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.common.data.Red;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.redpacket.dialog.NoHPDialog;
import cn.peldarel.redpacket.dialog.SelfRedPacketDialog;
import cn.peldarel.redpacket.view.RedpacketItem;
import cn.peldarel.redpacket.view.RedpacketRecyclerViewTable;
import cn.peldarel.stubs.server.StandInServer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Families: creating one (1030002 fm/create) needs a name and a picture, the creator's list
 * (1030014 fm/list) shows it, and what one member sends (1030011 fm/smsg) another member reads
 * (1030010 fm/msg); a member picks a packet on the info screen (wfred/pick) once.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @BeforeClass
    public static void start() throws Exception { StandInServer.ensureStarted(); }

    /**
     * The listener is registered before send runs so that a fast response is not missed. It is
     * unregistered in finally, so later tests get no stray callbacks even when the wait or the
     * assertion fails. Only the first response is returned.
     */
    private static HttpResponsedMessage answer(int cmd, Runnable send) throws Exception {
        List<HttpResponsedMessage> got = new ArrayList<>();
        HttpMessageListener l = new HttpMessageListener(cmd) {
            @Override public void onMessage(HttpResponsedMessage m) { got.add(m); }
        };
        MessageManager.getInstance().registerListener(l);
        try {
            send.run();
            await(() -> !got.isEmpty());
            // The response's error string is the assertion message, so a failed request reports
            // the server's reason.
            assertFalse(got.get(0).getErrorString(), got.get(0).hasError());
            return got.get(0);
        } finally {
            MessageManager.getInstance().unRegisterListener(l);
        }
    }

    /**
     * With only a name set, createFamily must return false and send nothing. Once picKey is set it
     * must return true and send command 1030002, and the response's data is returned.
     */
    private static FamilyChatData create(String name) throws Exception {
        FamilyCreateModel model = new FamilyCreateModel();
        model.groupName = name;
        // no picture yet: nothing is sent
        assertFalse(model.createFamily());
        model.picKey = "fam.png";
        return ((FamilyCreateResponsedMessage) answer(1030002, () -> assertTrue(model.createFamily()))).getData();
    }

    @Test
    public void theCreatorsListShowsTheNewFamily() throws Exception {
        as(login("13920000001"));
        FamilyChatData made = create("Tea house");

        FamilyListActivity activity = Robolectric.buildActivity(FamilyListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.family_list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(made.fId, ((FamilyChatData) list.getAdapter().getItem(0)).fId);
        assertEquals("Tea house", ((FamilyChatData) list.getAdapter().getItem(0)).fName);
    }

    @Test
    public void aMembersMessageReachesTheOtherMember() throws Exception {
        String a = login("13920000002"), b = login("13920000003");
        as(a);
        FamilyChatData family = create("Night owls");
        // b is added to the family on the server directly, without going through the app.
        StandInServer.join(true, family.fId, b);

        FamilyMsgData msg = new FamilyMsgData();
        msg.mType = 1;
        msg.content = "hello family";
        // An arbitrary local id, which the response must echo back on the sent message.
        msg.localMId = 77;
        SendData data = new SendData();
        data.mMessage = msg;
        data.mFamilyChat = family;
        FamilySendMsgRquestMessage req = new FamilySendMsgRquestMessage(1030011);
        req.setData(data);
        // Dispatching through the message center sends command 1030011; iSelf 1 in the reply marks
        // the sender's own message.
        FamilyChatData sent = ((FamilySendMsgResponseMessage) answer(1030011,
                () -> BBMessageCenterManager.getInstance().dispatchMessage(req))).getData();
        assertEquals(77, sent.msg.get(0).localMId);
        assertEquals(1, sent.msg.get(0).iSelf);

        as(b);
        BBBaseHttpMessage poll = new BBBaseHttpMessage(1030010);
        poll.addParam("familyId", family.fId);
        // lastMId is one below the sent id, so the sent message is the first one newer than it.
        // The reply's lastMId must then equal the sent id.
        poll.addParam("lastMId", sent.msg.get(0).mId - 1);
        FamilyMsg got = ((FamilyMsgResponsedMessage) answer(1030010,
                () -> BBMessageCenterManager.getInstance().dispatchMessage(poll))).getData();
        FamilyChatData at = got.familyList.family.get(0);
        assertEquals(family.fId, at.fId);
        assertEquals("hello family", at.msg.get(0).content);
        // Read by b, the same message carries iSelf 0.
        assertEquals(0, at.msg.get(0).iSelf);
        assertEquals(sent.msg.get(0).mId, got.lastMId);
    }

    /**
     * Counts the rows whose content equals text, which lets the tests detect duplicates as well as
     * presence.
     */
    private static int shown(ListView list, String text) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((FamilyMsgData) list.getAdapter().getItem(i)).content)) n++;
        }
        return n;
    }

    private static boolean shows(ListView list, String text) {
        return shown(list, text) > 0;
    }

    @Test
    public void theChatSendsTypedTextAndShowsWhatAnotherMemberSends() throws Exception {
        String b = login("13920000005");
        post("u/update", "uId", b, "nickName", "Bo");
        // a member with a filled-in profile (otherwise sending asks to complete it first)
        post("u/update", "uId", logInApp("13920000004"), "nickName", "Lin", "sex", "2");
        // Logged in again after the profile update; create below then runs as this account.
        logInApp("13920000004");
        FamilyChatData family = create("Lantern club");
        StandInServer.join(true, family.fId, b);

        // opened without a family, the chat closes
        assertTrue(Robolectric.buildActivity(FamilyMessageActivity.class).setup().get().isFinishing());

        // from the family list (event 1011), the family info screen shows the server's family and opens its chat
        FamilyListActivity families = Robolectric.buildActivity(FamilyListActivity.class).setup().get();
        // start launches the info screen from the list activity; the started intent is read from
        // that activity's shadow.
        FamilyInfoActivity.start(families, family.fId);
        ActivityController<FamilyInfoActivity> infoScreen = Robolectric.buildActivity(FamilyInfoActivity.class,
                shadowOf(families).getNextStartedActivity()).setup();
        FamilyInfoActivity info = infoScreen.get();
        // The binding is recovered from the content view's first child, which gives typed access
        // to the screen's views.
        FamilyInfoActivityBinding shown = DataBindingUtil.bind(((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0));
        await(() -> "Lantern club".equals(shown.familyNameText.getText().toString()));
        shown.actionText.performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(FamilyMessageActivity.class.getName(), open.getComponent().getClassName());
        // Both of b's messages are posted before the chat opens, so a single poll brings them
        // together.
        post("fm/smsg", "uId", b, "fId", String.valueOf(family.fId), "mType", "101", "content", "bring candles");
        post("fm/smsg", "uId", b, "fId", String.valueOf(family.fId), "mType", "101", "content", "and matches");
        FamilyMessageActivity chat = Robolectric.buildActivity(FamilyMessageActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.family_chat_list);
        // the screen polls (1030010) as it opens and every refresh interval; what one poll brings shows oldest first
        await(() -> {
            // Each pass advances the main looper by one second, which lets the screen's timed
            // refreshes run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shows(list, "and matches");
        });
        // b's two messages must be the last two rows, in the order they were posted.
        int last = list.getAdapter().getCount() - 1;
        assertEquals("bring candles", ((FamilyMsgData) list.getAdapter().getItem(last - 1)).content);
        assertEquals("and matches", ((FamilyMsgData) list.getAdapter().getItem(last)).content);
        FamilyMsgData got = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FamilyMsgData m = (FamilyMsgData) list.getAdapter().getItem(i);
            if ("bring candles".equals(m.content)) got = m;
        }
        // got is the last row with that text, and its sender must be b.
        assertEquals(b, got.user.userBase.uId);
        // the polled family is kept in family_chat.db's chat list
        try (Cursor kept = ChatDatabaseManager.getFamilyChatDb().rawQuery("select f_name from f_family_chat where f_id=?",
                new String[] {String.valueOf(family.fId)})) {
            assertTrue(kept.moveToFirst());
            assertEquals("Lantern club", kept.getString(0));
        }

        EditText input = chat.findViewById(R.id.post_input_edt);
        input.setText("lanterns at eight");
        // Triggers the send through the input's editor action, as the keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> shows(list, "lanterns at eight"));
        // each message is drawn as its row, with its sender's name: the user's own and another member's
        list.setSelection(list.getCount() - 1);
        await(() -> GroupChatTest.drawsRow(list, "lanterns at eight", "Lin"));
        list.setSelection(last);
        await(() -> GroupChatTest.drawsRow(list, "and matches", "Bo"));
        // Polling fm/msg as b from 0 must include the sent text, so the server has stored it.
        // Checked exceptions are wrapped because the lambda cannot throw them.
        await(() -> {
            try {
                return post("fm/msg", "uId", b, "lastMId", "0").toString().contains("lanterns at eight");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The first message loaded from the local store for this family must be the sent text.
        await(() -> "lanterns at eight".equals(FamilyMessageManager.getInstance().loadMessages(family.fId, 10, 0, 1).getFirst().content));

        // another member's envelope (coins a test credits) comes into the chat as an envelope row
        // (type 108), and the info screen lists it (1030012 fm/red)
        post("__standin/coins", "uId", b, "coin", "20");
        post("fm/sred", "uId", b, "fId", String.valueOf(family.fId), "coin", "20", "num", "2", "content", "candle money");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return envelope(list) != null;
        });
        // An envelope row's content is JSON, parsed here into RedContent; its text must match what
        // was sent.
        RedContent red = BBJsonUtil.fromJson(envelope(list).content, RedContent.class);
        assertEquals("candle money", red.content);
        // the sender's own message is in the list once, sent and polled back
        assertEquals(1, shown(list, "lanterns at eight"));
        // Pausing and resuming the info screen makes it load its packet list again.
        infoScreen.pause().resume();
        await(() -> shown.noRedText.getVisibility() == View.GONE);
        Red listed = ((RedpacketItem) ((BaseQuickAdapter<?, ?>) shown.redpacketList.getAdapter()).getData().get(0)).data;
        // listed.redId is converted with String.valueOf so it can be compared with the envelope's
        // id.
        assertEquals(red.redId, String.valueOf(listed.redId));
    }

    @Test
    public void aMemberPicksAFamilyPacketOnTheInfoScreenOnce() throws Exception {
        String sender = login("13920000007");
        // The sender exists only on the server; the app acts as the picker, who then creates the
        // family.
        String picker = logInApp("13920000006");
        FamilyChatData family = create("Red lanterns");
        StandInServer.join(true, family.fId, sender);
        post("__standin/coins", "uId", sender, "coin", "30");
        // The sender's 30 coins go into one packet of 2 shares.
        post("fm/sred", "uId", sender, "fId", String.valueOf(family.fId), "coin", "30", "num", "2", "content", "lucky money");

        // the family list's row opens the info screen (event 1011); once it knows the caller is a
        // member, its next resume lists the family's packets (1030012 fm/red)
        FamilyListActivity families = Robolectric.buildActivity(FamilyListActivity.class).setup().get();
        ListView rows = families.findViewById(R.id.family_list);
        await(() -> rows.getAdapter().getCount() == 1);
        // Tapping the only row starts the info screen; building it from the started intent passes
        // in the family.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ActivityController<FamilyInfoActivity> infoScreen = Robolectric.buildActivity(FamilyInfoActivity.class,
                shadowOf(families).getNextStartedActivity());
        // the first resume asks before it knows (familyId 0); that answer is awaited, so it can't
        // come after the next resume's and empty the list
        answer(1030012, infoScreen::setup);
        FamilyInfoActivityBinding shown = DataBindingUtil.bind(((ViewGroup) infoScreen.get().findViewById(android.R.id.content)).getChildAt(0));
        await(() -> "Red lanterns".equals(shown.familyNameText.getText().toString()));
        // This second resume is the one that lists the family's packets.
        infoScreen.pause().resume();
        await(() -> shown.redpacketList.findViewHolderForAdapterPosition(0) != null);

        // the tap picks it (wfred/pick): the picker's share moves to its coins and the packet keeps the rest
        shown.redpacketList.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SelfRedPacketDialog);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        // The picker's coin count while the pick dialog is open is taken as its share. The bounds
        // allow any split of 30 that leaves at least one coin for the other share.
        int share = PhoneNumBindTest.await(service.uProfile(null, 100)).getUser().userZhibo.coinNum;
        assertTrue(share >= 1 && share < 30);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // After confirm, the listed packet's amount drops to what is left; for example, a share of
        // 12 leaves 18.
        await(() -> listed(shown).amount == 30 - share);

        // it has no picks left here, so a second tap takes nothing, nor would a second pick
        shown.redpacketList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With no picks left, the tap opens the no-packet dialog instead of the pick dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof NoHPDialog);
        // A direct pick on the server also fails, and the picker's coin count stays at its one
        // share.
        assertTrue(post("wfred/pick", "uId", picker, "redId", String.valueOf(listed(shown).redId)).has("error"));
        assertEquals(share, PhoneNumBindTest.await(service.uProfile(null, 100)).getUser().userZhibo.coinNum);

        // the row, shown before for a packet still counting down, keeps this one once that time is up
        BaseViewHolder row = (BaseViewHolder) shown.redpacketList.findViewHolderForAdapterPosition(0);
        // counting borrows the picked packet's user and has leftTime 1, so the row is first bound
        // to a packet that is still counting down.
        Red picked = listed(shown), counting = new Red();
        counting.leftTime = 1;
        counting.user = picked.user;
        // The same row is bound twice, first to the counting packet and then to the picked one.
        RedpacketRecyclerViewTable table = new RedpacketRecyclerViewTable(null);
        table.convert(row, new RedpacketItem(counting));
        table.convert(row, new RedpacketItem(picked));
        // Sleeps past the one-second countdown, then idles the main looper so any pending
        // countdown callback runs before the check.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame checks identity: the row's tag must still be the picked packet object.
        assertSame(picked, row.itemView.getTag(cn.peldarel.redpacket.R.id.tag_data));
    }

    /**
     * Returns the first packet in the info screen's list, taken from its adapter item.
     */
    private static Red listed(FamilyInfoActivityBinding shown) {
        return ((RedpacketItem) ((BaseQuickAdapter<?, ?>) shown.redpacketList.getAdapter()).getData().get(0)).data;
    }

    /**
     * Returns the first row with mType 108, the envelope row type, or null if there is none yet.
     */
    private static FamilyMsgData envelope(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FamilyMsgData m = (FamilyMsgData) list.getAdapter().getItem(i);
            if (m.mType == 108) return m;
        }
        return null;
    }
}
