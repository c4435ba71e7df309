package cn.peldarel.baobao.video;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.util.Md5;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.stubs.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Video player (/chat/playvideo, as the chat screens open a received video): the video is
 * downloaded, played to its end and the screen hands back OK, its copy removed; a video the server
 * doesn't hold plays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /** Opens the player as a chat does and lets it have its surface. */
    private static VideoPlayerActivity open(BaseActivity chat, String url, AtomicReference<BBResult<Integer>> back) {
        // The subscription stores the BBResult that arrives once the chat receives the result.
        // Both opens share the same reference, so only the last result is kept.
        ChatRouter.INSTANCE.openPlayVideo(chat, url).subscribe(back::set);
        // Each call takes the next started-for-result intent, so the second open picks up the
        // second player.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started.intent).setup().get();
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        // Robolectric's fake holder never creates a surface by itself. Calling surfaceCreated on
        // every registered callback starts whatever the player does once its surface is ready.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        return player;
    }

    @Test
    public void aReceivedVideoIsDownloadedPlayedAndHandedBackOk() throws Exception {
        StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a 2000 ms duration and no preparation delay, so playback
        // completes after 2000 ms of main-looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        byte[] video = "a short clip".getBytes("UTF-8");
        // The bytes need not be a real video, because the shadow media player does not decode its
        // source.
        StandInServer.putFile("video_clip", video);
        // A bare BaseActivity stands as the chat, since only startActivityForResult and
        // receiveResult are used on it.
        BaseActivity chat = Robolectric.buildActivity(BaseActivity.class).setup().get();

        AtomicReference<BBResult<Integer>> back = new AtomicReference<>();
        // Nothing was put under this name, so the server has no file to send for it.
        VideoPlayerActivity missing = open(chat, "http://media.chatapp.example/__standin/file/video_none", back);
        waitFor(() -> missing.findViewById(R.id.video_process_view).getVisibility() == View.GONE);
        // The private mediaPlayer field is read by reflection; IDLE means no data source was set
        // and nothing was played.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(missing, "mediaPlayer")).getState());
        assertFalse(missing.isFinishing());

        String url = "http://media.chatapp.example/__standin/file/video_clip";
        VideoPlayerActivity player = open(chat, url, back);
        // The second player's shadow is polled below until playback reaches STARTED.
        ShadowMediaPlayer played = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer"));
        waitFor(() -> played.getState() == ShadowMediaPlayer.State.STARTED);
        // The copy is expected at external storage, baobao/BBVideo, the MD5 of the full URL, and
        // then .mp4.
        File copy = new File(Environment.getExternalStorageDirectory(), "baobao/BBVideo/" + Md5.toMd5(url) + ".mp4");
        assertEquals(DataSource.toDataSource(copy.getAbsolutePath()), played.getDataSource());
        // The downloaded copy must match the served bytes exactly.
        assertTrue(java.util.Arrays.equals(video, Files.readAllBytes(copy.toPath())));

        // 2100 ms is past the 2000 ms duration, so the completion callback runs and the player
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(player.isFinishing());
        assertFalse(copy.exists());
        // The player's result code and intent are handed to the chat, so the router's subscription
        // receives them.
        shadowOf(chat).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, back.get().getCode());
    }
}
