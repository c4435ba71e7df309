package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.chat.chat.ChatFragment;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.MsgAdapter;
import cn.peldarel.baobao.db.ChatMessageDao;
import cn.peldarel.baobao.friend.FriendRemindActivity;
import cn.peldarel.baobao.video.VideoManager;
import cn.peldarel.baobao.video.VideoPlayerActivity;
import cn.peldarel.hellouncle.launcher.LauncherTest;
import cn.peldarel.hellouncle.launcher.MainTabActivity;
import cn.peldarel.stubs.server.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the main tabs: the 消息 tab shows the unread count, a tapped chat shows its history and what
 * polling brings once, its picture, voice and video answer a tap, and the count clears once read.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    private static final String FILES = "http://media.chatapp.example/__standin/file/";

    /** The other user's device writes to the app's user. */
    private static void write(String from, String to, String mType, String content, String... extra) throws Exception {
        String[] kv = {"uId", from, "yUId", to, "mType", mType, "content", content};
        String[] all = java.util.Arrays.copyOf(kv, kv.length + extra.length);
        System.arraycopy(extra, 0, all, kv.length, extra.length);
        assertEquals(StandInServer.OK, post("im/send2", all).getJSONObject("error").getInt("errno"));
    }

    private static void poll() {
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
    }

    /** The row of the first message of this type, made as the list makes it. */
    private static View row(MsgActivity screen, int mType) {
        MsgAdapter adapter = screen.fragment.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MsgData) adapter.getItem(i)).mType == mType) return adapter.getView(i, null, screen.fragment.binding.chatList);
        }
        throw new AssertionError("no message of type " + mType);
    }

    @Test
    public void aChatFromTheTabShowsItsHistoryAndPolledMessagesOnceItsMediaAnswerAndItsUnreadClears() throws Exception {
        StandInServer.ensureStarted();
        String a = StandInClient.logInApp("13722000221"), b = phoneLogin("+86", "13722000222");
        StandInServer.putFile("chat_screen.amr", new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2});
        PersonalMessageManager.getInstance().clearAllChats(); // an earlier user's chats go, as at the app's logout
        write(b, a, "1", "one");
        write(b, a, "2", FILES + "chat_screen.png", "width", "20", "height", "10");
        write(b, a, "8", FILES + "chat_screen.amr", "duration", "2");

        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();
        poll(); // a poll of an earlier test may still be out
        ViewGroup tabBar = (ViewGroup) ((ViewGroup) main.get().findViewById(cn.peldarel.hellouncle.R.id.tab_host)).getChildAt(1);
        ViewGroup chatTab = (ViewGroup) tabBar.getChildAt(2);
        waitFor(() -> chatTab.getChildCount() == 2 && chatTab.getChildAt(1).getVisibility() == View.VISIBLE
                && Integer.parseInt(((TextView) chatTab.getChildAt(1)).getText().toString()) >= 3);
        chatTab.performClick();
        ChatFragment tab = ReflectionHelpers.getField(main.get(), "chatFragment");
        assertEquals("消息", tab.binding.titleView.getText().toString());
        RecyclerView list = tab.binding.recyclerView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        main.pause();

        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class, LauncherTest.nextScreen()).setup().get();
        waitFor(() -> screen.fragment.adapter.getCount() == 3);
        main.resume();
        assertEquals(View.GONE, chatTab.getChildAt(1).getVisibility());

        // a video written while the chat is open comes by polling, once
        write(b, a, "24", FILES + "chat_screen.mp4", "playTimes", "2", "videoThumnail", FILES + "chat_screen.png");
        poll();
        waitFor(() -> screen.fragment.adapter.getCount() == 4);
        String cId = screen.mMsgViewModel.getChatData().cId;
        assertEquals(4, ChatMessageDao.getInstance().loadMessages(cId, 0, 20, 0).size());

        // the picture opens the viewer
        row(screen, 2).findViewById(R.id.chatmsg_item_conimg).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the voice bubble plays
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(screen, 8).findViewById(R.id.content_layout).performClick();
        MsgData voice = screen.mMsgViewModel.getChatData().msg.stream().filter(m -> m.mType == 8).findFirst().get();
        waitFor(() -> voice.getVoiceModel().voice_status == 3);
        // the video opens its player and counts a play
        row(screen, 24).findViewById(R.id.video_play_butt).performClick();
        assertEquals(VideoPlayerActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, VideoManager.getInstance().getPlayCount(FILES + "chat_screen.mp4"));

        // opened again, it shows each message once
        List<MsgData> shown = screen.mMsgViewModel.getChatData().msg;
        screen.finish();
        list.getChildAt(0).performClick();
        MsgActivity again = Robolectric.buildActivity(MsgActivity.class, LauncherTest.nextScreen()).setup().get();
        waitFor(() -> again.mMsgViewModel.getChatData().msg != shown);
        assertEquals(4, again.fragment.adapter.getCount());

        // with 24 messages a chat opens on the newest 20, and scrolled to the top it shows the older ones
        again.finish();
        for (int i = 0; i < 20; i++) write(b, a, "1", "more " + i);
        poll();
        waitFor(() -> ChatMessageDao.getInstance().loadMessages(cId, 0, 30, 0).size() == 24);
        list.getChildAt(0).performClick();
        MsgActivity third = Robolectric.buildActivity(MsgActivity.class, LauncherTest.nextScreen()).setup().get();
        waitFor(() -> third.fragment.adapter.getCount() == 20);
        third.fragment.binding.chatList.setSelection(0);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, third.fragment.binding.chatList.getFirstVisiblePosition());
        android.widget.AbsListView.OnScrollListener scrolled = ReflectionHelpers.getField(third.fragment.binding.chatList, "mOnScrollListener");
        scrolled.onScrollStateChanged(third.fragment.binding.chatList, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> third.fragment.adapter.getCount() == 24);
    }

    @Test
    public void aFriendRequestPushLinkStartsTheMainTabsAndOpensTheReminders() throws Exception {
        StandInServer.ensureStarted();
        StandInClient.logInApp("13722000223");
        Intent tabs = LauncherTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("baobao://jump#{\"pushType\":12}")));
        Robolectric.buildActivity(MainTabActivity.class, tabs).setup();
        assertEquals(FriendRemindActivity.class.getName(), LauncherTest.nextScreen().getComponent().getClassName());
    }
}
