package cn.peldarel.baobao.group.chat;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.group.GroupListTest.await;
import static cn.peldarel.baobao.group.GroupListTest.rowOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.inputmethod.EditorInfo;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.widget.PostFrameLayout;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.GroupInfoFragmentBinding;
import cn.peldarel.baobao.chat.message.PollingResponsedMessage;
import cn.peldarel.baobao.chat.service.message.PollingDataMessage;
import cn.peldarel.baobao.group.create.GroupCreateActivity;
import cn.peldarel.baobao.group.create.GroupCreateTest;
import cn.peldarel.baobao.group.db.GroupMessageDao;
import cn.peldarel.baobao.group.info.GroupInfoActivity;
import cn.peldarel.baobao.group.list.GroupListActivity;
import cn.peldarel.baobao.group.list.GroupListFragment;
import cn.peldarel.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Group chat: another member's call (type 107) brings the call dialog, which opens the group's
 * chat screen; text and a face typed there are stored and reach the server (1014010 g/send), blank
 * text is not sent, and what another member sends arrives in the screen through polling, once and
 * oldest first (the screen holds its own copy of the group, as a started activity does). A group
 * created in the app opens its chat from its info screen (进入群聊) before any poll, and again later
 * with what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /** Polls once and keeps the groups as polling does (PollingStatic: saveChats, then 2008002). */
    public static void poll() throws Exception {
        List<PollingData> polled = new ArrayList<>();
        HttpMessageListener l = new HttpMessageListener(1007001) {
            @Override public void onMessage(HttpResponsedMessage m) {
                if (!m.hasError() && polled.isEmpty()) polled.add(((PollingResponsedMessage) m).getData());
            }
        };
        MessageManager.getInstance().registerListener(l);
        try {
            PollingManager.getInstance().restartPolling();
            PollingManager.getInstance().startPolling();
            await(() -> !polled.isEmpty());
        } finally {
            MessageManager.getInstance().unRegisterListener(l);
        }
        GroupMessageManager.getInstance().saveChats(polled.get(0).groupList.group);
        MessageManager.getInstance().dispatchResponsedMessageToUI(new PollingDataMessage(polled.get(0)));
    }

    private static List<String> stored(long gId) {
        List<String> stored = new ArrayList<>();
        for (GroupMsgData m : GroupMessageDao.queryMessages(gId, 0, 0, 1)) if (m.mId != 0) stored.add(m.content);
        return stored;
    }

    private static int shown(ListView list, String content) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (content.equals(((GroupMsgData) list.getAdapter().getItem(i)).content)) n++;
        return n;
    }

    private static boolean shows(ListView list, String content) {
        return shown(list, content) > 0;
    }

    /** Whether a drawn row of the list shows all these texts (a row that failed to bind is a blank View). */
    public static boolean drawsRow(ListView list, String... texts) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> shown = new ArrayList<>();
            texts(list.getChildAt(i), shown);
            if (shown.containsAll(Arrays.asList(texts))) return true;
        }
        return false;
    }

    private static void texts(View view, List<String> shown) {
        if (view instanceof TextView) shown.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), shown);
    }

    /** The intent as the started activity gets it on a device: parcelled, its extras copies. */
    public static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void aCallOpensTheChatWhereTextAndAFaceAreSentAndTheOthersMessageArrives() throws Exception {
        String me = logInApp("13940000001");
        // a complete profile: an incomplete one holds the send until the profile is filled in
        BBAccountMananger.getInstance().getUserProfile().userBase.sex = "1";
        BBAccountMananger.getInstance().getUserProfile().userBase.nickName = "me";
        String other = login("13940000002");
        long gId = post("g/create", "uId", other, "gName", "Tea corner").getJSONObject("group").getLong("gId");
        StandInServer.join(false, gId, me);
        post("g/send", "uId", other, "gId", String.valueOf(gId), "mType", "107", "content", "come and chat");

        poll();
        GroupChatData chat = GroupMessageManager.getInstance().getChat(gId);
        assertEquals(4, chat.mMsgStatus & 4);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupCallDialog call = new GroupCallDialog(host);
        call.showCallDialog(chat);
        assertTrue(call.isDialogShowing());
        call.posButton.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        GroupMessageActivity screen = Robolectric.buildActivity(GroupMessageActivity.class, delivered(open)).setup().get();
        assertEquals(gId, GroupMessageActivity.currentGroupId);

        EditText input = screen.findViewById(R.id.post_input_edt);
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("hello group");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // the table keeps one row per (mId, time) and unsent rows all have mId 0: a second apart
        Thread.sleep(1100);
        // a tapped expression reaches the post handler as post type 3 (FaceTabLayout)
        ExpressItemData face = new ExpressItemData();
        face.mDescript = "[smile]";
        face.mExpress = "smile";
        Field handler = PostFrameLayout.class.getDeclaredField("postHandler");
        handler.setAccessible(true);
        ((IPostHandler) handler.get(screen.findViewById(R.id.post_layout))).handlePostMessage(3, face.mDescript, face);

        await(() -> StandInServer.groupMessages(gId).size() == 3);
        // blank text isn't sent; the text and the face are, in either order
        List<String> sent = new ArrayList<>();
        for (Map<String, Object> m : StandInServer.groupMessages(gId))
            if (me.equals(m.get("from"))) sent.add(m.get("mType") + ":" + m.get("content") + ":" + m.get("expression"));
        sent.sort(null);
        assertEquals("[101:hello group:null, 105:[smile]:smile]", sent.toString());
        // kept in the group's table with the mIds the server gave them
        await(() -> stored(gId).contains("hello group") && stored(gId).contains("[smile]"));

        post("g/send", "uId", other, "gId", String.valueOf(gId), "mType", "101", "content", "welcome in");
        post("g/send", "uId", other, "gId", String.valueOf(gId), "mType", "101", "content", "tea is ready");
        // with the screen open, the app's own polling (PollingStatic) keeps both and hands them on, oldest first
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
        ListView list = screen.findViewById(R.id.group_chat_list);
        await(() -> shows(list, "tea is ready"));
        assertEquals(1, shown(list, "welcome in"));
        assertEquals(1, shown(list, "hello group"));
        int last = list.getAdapter().getCount() - 1;
        assertEquals("welcome in", ((GroupMsgData) list.getAdapter().getItem(last - 1)).content);
        assertEquals("tea is ready", ((GroupMsgData) list.getAdapter().getItem(last)).content);
    }

    @Test
    public void aMessageUpdatedTwiceKeepsBothUpdates() {
        long gId = 990001;
        GroupMessageDao.createTable(gId);
        GroupMsgData first = new GroupMsgData(), second = new GroupMsgData();
        first.mId = 1;
        second.mId = 2;
        GroupMessageDao.saveMessage(gId, first);
        GroupMessageDao.saveMessage(gId, second);
        // each flag stored as the chat screen stores it: bit 1 on a play, bit 2 once viewed
        second.readStatus |= 1;
        GroupMessageDao.updateMessage(gId, second);
        second.readStatus |= 2;
        GroupMessageDao.updateMessage(gId, second);
        assertEquals(3, GroupMessageDao.queryMessages(gId, 0, 0, 1).getFirst().readStatus);
    }

    @Test
    public void aNewGroupsChatOpensFromItsInfoScreenBeforeAnyPoll() throws Exception {
        String me = logInApp("13940000011");
        BBAccountMananger.getInstance().getUserProfile().userBase.sex = "1";
        BBAccountMananger.getInstance().getUserProfile().userBase.nickName = "Mo";
        post("u/update", "uId", me, "nickName", "Mo", "sex", "1");
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        GroupCreateActivity creating = GroupCreateTest.openCreate(groups);
        EditText name = creating.findViewById(R.id.group_name_edit);
        await(() -> creating.findViewById(R.id.group_create_next).isEnabled());
        name.setText("Night owls");
        creating.findViewById(R.id.group_create_next).performClick();
        creating.findViewById(R.id.group_create_next).performClick();
        await(() -> creating.findViewById(R.id.back_btn) != null);
        creating.findViewById(R.id.back_btn).performClick();
        assertTrue(creating.isFinishing());

        // pulled again, the list has the new group; its row opens the info screen, whose 进入群聊 opens the chat
        ((GroupListFragment) groups.getSupportFragmentManager().findFragmentById(R.id.group_list_fragment)).onCategoryChanged();
        ListView rows = groups.findViewById(R.id.list);
        await(() -> rowNamed(rows, "Night owls") >= 0);
        long gId = ((GroupChatData) rows.getItemAtPosition(rowNamed(rows, "Night owls"))).gId;
        ActivityController<GroupMessageActivity> chat = enter(groups, rows, gId);
        GroupMessageActivity screen = chat.get();
        ListView list = screen.findViewById(R.id.group_chat_list);
        assertEquals(0, list.getAdapter().getCount());

        EditText input = screen.findViewById(R.id.post_input_edt);
        input.setText("first light");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Thread.sleep(1100); // unsent rows all have mId 0 and the table keeps one row per (mId, time)
        input.setText("second light");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> StandInServer.groupMessages(gId).size() == 2);
        await(() -> shown(list, "first light") == 1 && shown(list, "second light") == 1);
        // each message is drawn as its row, with its sender's name
        await(() -> drawsRow(list, "first light", "Mo"));

        String other = login("13940000012");
        post("u/update", "uId", other, "nickName", "Bo");
        StandInServer.join(false, gId, other);
        post("g/send", "uId", other, "gId", String.valueOf(gId), "mType", "101", "content", "hoot");
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
        await(() -> shows(list, "hoot"));
        assertEquals(1, shown(list, "first light"));
        // drawn as its row with its sender's name, once scrolled to (the list follows only a reader near its end)
        list.setSelection(list.getCount() - 1);
        await(() -> drawsRow(list, "hoot", "Bo"));

        // left with back, the chat opens again from the group list and lists what it holds
        chat.pause().stop().destroy();
        ListView again = enter(groups, rows, gId).get().findViewById(R.id.group_chat_list);
        await(() -> shown(again, "hoot") == 1 && shown(again, "second light") == 1);
    }

    private static int rowNamed(ListView rows, String name) {
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItemAtPosition(i) instanceof GroupChatData && name.equals(((GroupChatData) rows.getItemAtPosition(i)).gName)) return i;
        return -1;
    }

    /** Taps the group's row in the list and 进入群聊 on its info screen; answers the chat screen. */
    private static ActivityController<GroupMessageActivity> enter(GroupListActivity groups, ListView rows, long gId) throws Exception {
        rows.performItemClick(null, rowOf(rows, gId), 0);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        GroupInfoFragmentBinding shown = DataBindingUtil.bind(info.getSupportFragmentManager().findFragmentById(R.id.group_info).getView());
        await(() -> shown.joinButton.getVisibility() == View.VISIBLE && !shown.groupNameText.getText().toString().isEmpty());
        shown.joinButton.performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(GroupMessageActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(GroupMessageActivity.class, delivered(open)).setup();
    }
}
