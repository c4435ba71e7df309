package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.baobao.chat.chat.ChatFragment;
import cn.peldarel.baobao.chat.databinding.ChatItemBinding;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The chat tab lists the polled chats newest first with their unread counts; a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    private static void as(String uId) {
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
    }

    @SuppressWarnings("unchecked")
    private static ChatItemBinding row(RecyclerView list, int position) {
        RecyclerView.Adapter<ChatFragment.ChatHolder> adapter = (RecyclerView.Adapter<ChatFragment.ChatHolder>) list.getAdapter();
        ChatFragment.ChatHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.getItem();
    }

    @Test
    public void polledChatsShowNewestFirstWithUnreadCountsAndOpen() throws Exception {
        StandInServer.ensureStarted();
        String a = phoneLogin("+86", "13700000091"), b = phoneLogin("+86", "13700000092"), c = phoneLogin("+86", "13700000093");
        Thread.sleep(1100); // so chats of earlier tests in this process are a second older
        as(c);
        ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "from c");
        Thread.sleep(1100); // message times are in seconds
        as(b);
        ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "from b");
        ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "b again");
        as(a);
        BlackListTest.polledChat(null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment tab = new ChatFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.binding.recyclerView;
        // chats of earlier tests in this process are older, so these two come first
        assertTrue(list.getAdapter().getItemCount() >= 2);
        ChatItemBinding first = row(list, 0), second = row(list, 1);
        assertEquals("2", first.unReadNumView.getText().toString());
        assertEquals("1", second.unReadNumView.getText().toString());

        first.getRoot().performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(b, ((ChatData) open.getSerializableExtra("chat")).user.userBase.uId);
        // the opened chat is read, the other keeps its unread message
        Robolectric.buildActivity(MsgActivity.class, open).setup();
        java.util.Map<String, Integer> unread = new java.util.HashMap<>();
        for (ChatData chat : PersonalMessageManager.getInstance().getActiveChats()) unread.put(chat.user.userBase.uId, chat.unReadNum);
        assertEquals(Integer.valueOf(0), unread.get(b));
        assertEquals(Integer.valueOf(1), unread.get(c));

        // a row bound to no chat shows none
        first.setChatData(null);
        first.executePendingBindings();
        assertEquals("", first.lastMsgView.getText().toString());
    }
}
