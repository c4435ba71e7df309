package cn.peldarel.baobao.chat;

import static cn.peldarel.baobao.chat.BlackListTest.as;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.camera.CameraActivity;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.VideoRecord;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.widget.PostToolsLayout;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.baobao.StandInClient;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.MsgFragment;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.db.ChatMessageDao;
import cn.peldarel.baobao.gift.view.GiftTabLayout;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Media in the one-to-one chat (/chat/msg): picture, voice, face and video reach the other side; the camera and gift tools open theirs. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    private static final List<Integer> SENT = Arrays.asList(2, 8, 9, 24);

    private static List<Integer> types(List<MsgData> msgs) {
        return msgs.stream().map(m -> m.mType).collect(Collectors.toList());
    }

    /** Waits until the screen has sent n messages of this type: requests carry the user of the moment. */
    static void sent(MsgActivity screen, int mType, int n) throws Exception {
        waitFor(() -> screen.mMsgViewModel.getChatData().msg.stream().filter(m -> m.mType == mType && m.sendStatus == 0).count() >= n);
    }

    /** The config (sys/syncext) the main tabs sync, which switches the chat's video, camera and gift tools on. */
    static void syncConfig() throws Exception {
        Robolectric.buildService(SyncextService.class, new Intent().putExtra("key_force", true)).create().startCommand(0, 1);
        waitFor(() -> StategyManager.getInstance().getConf() != null && StategyManager.getInstance().getConf().bolImGift == 1);
    }

    @Test
    public void pictureVoiceFaceAndVideoReachTheOtherUser() throws Exception {
        StandInServer.ensureStarted();
        String a = StandInClient.logInApp("13700000201"), b = phoneLogin("+86", "13700000202");
        as(b);
        String cId = ((SendMsgResMessage) ChatMessagePathTest.send(ChatMessagePathTest.localChatWith(a), "hi")).getData().chat.cId;
        as(a);
        syncConfig();
        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class, BlackListTest.open("/chat/msg", BlackListTest.polledChat(cId))).setup().get();
        MsgFragment f = screen.fragment;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File png = new File(dir, "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picture handed back by the submit screen (request 3)
        f.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // a picture that can't be read is not sent
        f.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir, "gone.png"))));
        waitFor(() -> "加载图片失败！".equals(ShadowToast.getTextOfLatestToast()));
        // each goes out before the next, as a user's would: chat.db keeps one unsent message per
        // second, since unsent ones share mId 0 in its unique (mId, time) index
        sent(screen, 2, 1);
        File amr = new File(dir, "v.amr");
        Files.write(amr.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2});
        f.binding.recordView.onRecordFinish(amr.getPath(), 3);
        sent(screen, 8, 1);
        ExpressItemData face = new ExpressItemData();
        face.mDescript = "smile";
        face.mExpress = "pack1";
        // a face tapped in the face panel (FaceTabLayout posts it as 3)
        IPostHandler post = ReflectionHelpers.getField(f, "postHandler");
        post.handlePostMessage(3, face.mDescript, face);
        sent(screen, 9, 1);
        // the camera tool opens the camera, the gift tool the gift panel
        screen.findViewById(R.id.take_photo).performClick();
        assertEquals(CameraActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        screen.findViewById(R.id.zxh_gift).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        PostToolsLayout tools = screen.findViewById(R.id.post_tools_layout);
        assertTrue(tools.isShown() && tools.getChildAt(tools.getChildCount() - 1) instanceof GiftTabLayout);
        // the video record screen hands back its file
        File mp4 = new File(dir, "r.mp4");
        Files.write(mp4.toPath(), new byte[150000]);
        for (int[] kv : new int[][]{{18, 8}, {19, 8}, {9, 2000}}) ShadowMediaMetadataRetriever.addMetadata(mp4.getAbsolutePath(), kv[0], "" + kv[1]);
        ShadowMediaMetadataRetriever.addFrame(mp4.getAbsolutePath(), 1000000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        post.handlePostMessage(7, null, null); // the video tool, which friends' chats offer (FriendAcceptTest)
        Intent request = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        VideoRecord record = new VideoRecord();
        record.videoPath = mp4.getPath();
        record.playTime = 2;
        Shadows.shadowOf(screen).receiveResult(request, -1,
                new Intent().putExtra(BaseActivity.Companion.getResultDataIdKey(), BBJsonUtil.toJson(new BBResult<>(-1, record))));

        // a's chat.db keeps all four, sent
        waitFor(() -> types(ChatMessageDao.getInstance().loadMessages(cId, 0, 10, 0).stream()
                .filter(m -> m.sendStatus == 0).collect(Collectors.toList())).containsAll(SENT));
        as(b);
        waitFor(() -> BlackListTest.poll().chatList.chat.stream().anyMatch(c -> c.cId.equals(cId) && types(c.msg).containsAll(SENT)));
    }
}
