package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.chat.BlackListTest.as;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.db.ChatMessageDao;
import cn.peldarel.baobao.video.VideoRecordActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Friend request: accepting it in the chat (/chat/msg) makes both sides friends (cType 3), whose chat offers the short video. */
@RunWith(RobolectricTestRunner.class)
public class FriendAcceptTest {

    @Test
    public void acceptingARequestMakesTheChatAFriendsChatOnBothSides() throws Exception {
        StandInServer.ensureStarted();
        String a = phoneLogin("+86", "13700000101"), b = phoneLogin("+86", "13700000102");
        as(b);
        String cId = ((SendMsgResMessage) ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "let's be friends"))
                .getData().chat.cId;
        as(a);
        ChatData chat = BlackListTest.polledChat(cId);
        assertEquals(22, chat.cType);
        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class, BlackListTest.open("/chat/msg", chat)).setup().get();
        MsgData request = screen.mMsgViewModel.getChatData().msg.get(0);
        screen.fragment.acknowledgeMessage(request);
        // the request is marked handled in chat.db at once
        waitFor(() -> ChatMessageDao.getInstance().loadMessages(cId, 0, 10, 0).get(0).status == 1);
        // and a's acceptance (fr/add) is in before b's device takes over: a request carries the uId of its moment
        waitFor(() -> BlackListTest.poll().chatList.chat.stream().anyMatch(c -> c.cId.equals(cId) && c.cType == 3));

        as(b);
        waitFor(() -> {
            ChatData seen = BlackListTest.poll().chatList.chat.stream().filter(c -> c.cId.equals(cId)).findFirst().orElse(null);
            return seen != null && seen.cType == 3 && seen.msg.get(0).mType == 10;
        });

        // a friends' chat offers the short video tool, which opens the video record screen
        ChatMediaTest.syncConfig();
        MsgActivity friends = Robolectric.buildActivity(MsgActivity.class, BlackListTest.open("/chat/msg", BlackListTest.polledChat(cId))).setup().get();
        friends.findViewById(R.id.video_but).performClick();
        assertEquals(VideoRecordActivity.class.getName(), Shadows.shadowOf(friends).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
