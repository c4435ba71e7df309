package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.adk.core.voice.cache.VoiceData;
import cn.peldarel.adk.core.voice.cache.VoiceLoader;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceCallback;
import cn.peldarel.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;
import cn.peldarel.baobao.chat.message.PollingResponsedMessage;
import cn.peldarel.baobao.chat.msg.message.SendMsgReqMessage;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.db.ChatDao;
import cn.peldarel.baobao.db.ChatMessageDao;
import cn.peldarel.stubs.server.StandInServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The one-to-one message path below the screens: a message goes out by the IM task (ImStatic,
 * 1007002 im/send2), the other user's polling (GetmsgStatic, 1007001 im/getmsg) brings it, and
 * both sides keep it in chat.db; voice files come through the voice loader's native download.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagePathTest {

    @BeforeClass
    public static void start() throws Exception { StandInServer.ensureStarted(); }



    private static void as(String uId) {
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
    }

    static <T> T await(List<T> got) throws Exception {
        for (int i = 0; i < 1000 && got.isEmpty(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertEquals(1, got.size());
        return got.get(0);
    }

    static HttpResponsedMessage send(ChatData chat, String text) throws Exception {
        MsgData msg = new MsgData();
        msg.mType = 1;
        msg.content = text;
        msg.iSelf = 1;
        SendData data = new SendData();
        data.mMessage = msg;
        data.mPersonalChat = chat;
        List<HttpResponsedMessage> got = new ArrayList<>();
        HttpMessageListener l = new HttpMessageListener(1007002) {
            @Override public void onMessage(HttpResponsedMessage m) { got.add(m); }
        };
        MessageManager.getInstance().registerListener(l);
        SendMsgReqMessage req = new SendMsgReqMessage(1007002);
        req.setData(data);
        BBMessageCenterManager.getInstance().dispatchMessage(req);
        try { return await(got); } finally { MessageManager.getInstance().unRegisterListener(l); }
    }

    static ChatData localChatWith(String uId) {
        ChatData chat = new ChatData();
        chat.isLocalChat = true;
        chat.user.userBase.uId = uId;
        chat.relateJson = "{\"cType\":22}";
        return chat;
    }

    @Test
    public void textReachesTheOtherUsersPollingAndBothKeepItInChatDb() throws Exception {
        String a = login("13900000001"), b = login("13900000002");
        as(a);
        SendMsgResMessage sent = (SendMsgResMessage) send(localChatWith(b), "hello b");
        assertFalse(sent.getErrorString(), sent.hasError());
        ChatData own = sent.getData().chat;
        assertEquals(1, own.msg.get(0).iSelf);
        ChatMessageDao.getInstance().createTable(own.cId);
        assertTrue(ChatMessageDao.getInstance().saveMessage(own.cId, own.msg.get(0)) > 0);

        as(b);
        List<PollingData> polled = new ArrayList<>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(1007001) {
            @Override public void onMessage(HttpResponsedMessage m) {
                if (!m.hasError()) polled.add(((PollingResponsedMessage) m).getData());
            }
        });
        PollingManager.getInstance().restartPolling(); // as PollingStatic does after each answer
        PollingManager.getInstance().startPolling();
        ChatData chat = await(polled).chatList.chat.get(0);
        assertEquals(own.cId, chat.cId);
        assertEquals(a, chat.user.userBase.uId);
        MsgData reply = chat.msg.get(0);
        assertEquals("hello b", reply.content);
        assertEquals(0, reply.iSelf);
        ChatDao.getInstance().insertChat(chat);
        ChatMessageDao.getInstance().createTable(chat.cId);
        ChatMessageDao.getInstance().saveMessage(chat.cId, reply);
        assertEquals("hello b", ChatMessageDao.getInstance().loadMessages(chat.cId, 0, 10, 0).get(0).content);
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        String a = login("13900000003"), b = login("13900000004");
        as(a);
        HttpResponsedMessage m = send(localChatWith(b), " ");
        assertTrue(m.hasError());
        assertEquals(StandInServer.ERR_PARAM, m.getError());
    }

    @Test
    public void voiceFileDownloadsThroughTheVoiceLoader() throws Exception {
        byte[] amr = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
        StandInServer.putFile("v1.amr", amr);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<VoiceData> got = new ArrayList<>();
        VoiceLoader.getInstance().loadVoice(RuntimeEnvironment.getApplication(), "http://media.app.example/__standin/file/v1.amr", "",
                new BdResourceCallback<VoiceData>() {
                    @Override protected void onLoaded(VoiceData d, String key, BdResourceLoaderExtraInfo extra) { got.add(d); }
                });
        VoiceData d = await(got);
        assertEquals(0, d.errorCode);
        assertArrayEquals(amr, Files.readAllBytes(Paths.get(d.filePath)));
    }
}
