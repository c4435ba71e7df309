package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.chat.BlackListTest.as;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.friend.FriendApplyActivity;
import cn.peldarel.baobao.personal.phonenum.PhoneNumActivity;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The gates of the one-to-one chat (/chat/msg), whose more and tools buttons show a picture: real portrait for new chats, friends-only games, a bound phone. */
@RunWith(RobolectricTestRunner.class)
public class ChatGatesTest {

    @Test
    public void newChatsWantARealPortraitGamesWantFriendsAndSendingWantsAPhone() throws Exception {
        StandInServer.ensureStarted();
        String b = phoneLogin("+86", "13700000222"), c = phoneLogin("+86", "13700000223");
        // a signs in by WeChat: no phone bound, no portrait
        String a = StandInClient.post("sys/login", "type", "1", "openId", "wx-gates",
                "loginToken", StandInClient.post("sys/nlinit").getString("loginToken")).getString("uId");
        as(a);
        BBAccountMananger.getInstance().setUserProfile(new UserProfileData());
        as(b);
        String cId = ((SendMsgResMessage) ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "hi")).getData().chat.cId;
        as(a);
        MsgActivity known = Robolectric.buildActivity(MsgActivity.class, BlackListTest.open("/chat/msg", BlackListTest.polledChat(cId))).setup().get();
        assertNotNull(((ImageView) known.findViewById(R.id.operate)).getDrawable());
        assertNotNull(((ImageView) known.findViewById(R.id.post_zxh_btn)).getDrawable());
        // a has no portrait, so polling asks for one; a new chat (from c's profile) wants it first, giving up closes it
        UserProfileData other = new UserProfileData();
        other.userBase.uId = c;
        ChatRouter.INSTANCE.openUserMessage(RuntimeEnvironment.getApplication(), other, 3);
        MsgActivity fresh = Robolectric.buildActivity(MsgActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(fresh.isFinishing());
        assertTrue(!known.isFinishing());

        // the dare is for friends only: the chat offers a friend request instead
        IPostHandler post = ReflectionHelpers.getField(known.fragment, "postHandler");
        post.handlePostMessage(8, null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(FriendApplyActivity.class.getName(), Shadows.shadowOf(known).getNextStartedActivity().getComponent().getClassName());

        // without a bound phone, sending asks to bind one
        EditText edit = known.findViewById(R.id.post_input_edt);
        edit.setText("hello");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(PhoneNumActivity.class.getName(), Shadows.shadowOf(known).getNextStartedActivity().getComponent().getClassName());
    }
}
