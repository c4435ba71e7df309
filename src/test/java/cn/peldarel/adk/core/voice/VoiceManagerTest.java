/*
 * Runs VoiceManager, a shared singleton, through recording into a RecordView whose post handler
 * logs each message as what:msg, and through playing a local file that ShadowMediaPlayer treats as
 * three seconds of audio. Recording time passes by advancing the main looper's clock. The tests
 * check what reaches the handler for normal, long and too-short recordings, and the status
 * sequence of one playback.
 */
package cn.peldarel.adk.core.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import cn.peldarel.adk.R;

import cn.peldarel.adk.core.data.VoiceData;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.voice.RecordView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {

    /**
     * JUnit builds a new test instance per test, so each test has its own activity and log, while
     * manager is the same object in all of them.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();
    private final VoiceManager manager = VoiceManager.getInstance();

    private RecordView recordView() {
        // Storage is mounted again before each record view is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecordView view = new RecordView(activity);
        view.setPostHandler(new IPostHandler() {
            // Every post message is logged and reported as handled.
            @Override public boolean handlePostMessage(int what, String tag, Object msg) { got.add(what + ":" + msg); return true; }
            @Override public void onPostStateChanged(int what) { }
        });
        return view;
    }

    @Test
    public void aRecordedVoiceGoesToThePostHandler() {
        manager.startRecord(recordView(), -1);
        // 2.5 s of simulated recording time before stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        manager.stopRecord();
        // Exactly one message, what 2 with the value 2, reaches the handler.
        assertEquals(Arrays.asList("2:2"), got);
    }

    @Test
    public void aRecordingAfterALongOneShowsItsRecordLayout() {
        RecordView view = recordView();
        manager.startRecord(view, -1);
        // A 55 s recording, then a second start on the same view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        manager.stopRecord();
        manager.startRecord(view, -1);
        // The second recording still shows its record layout.
        assertEquals(View.VISIBLE, view.findViewById(R.id.record_layout).getVisibility());
        manager.stopRecord();
    }

    @Test
    public void aTooShortRecordingIsNotSent() {
        manager.startRecord(recordView(), -1);
        // Only 400 ms pass before stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        manager.stopRecord();
        // Two more seconds let any delayed post run, yet nothing is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(got.isEmpty());
    }

    @Test
    public void aVoiceMessagePlaysThenStops() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        // The file's path is registered as 3000 ms of media with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final VoiceData.VoiceModel model = new VoiceData.VoiceModel();
        // The voice id is a local path, so the loader looks for that file.
        model.voiceId = file.getAbsolutePath();
        VoiceManager.IPlayView view = new VoiceManager.IPlayView() {
            @Override public void onPlayStateChanged(VoiceData.VoiceModel m) { got.add("status " + m.voice_status); }
            @Override public void onPlayElapse(int elapse) { }
            @Override public void onPlayError(int code, String msg) { got.add("error " + code); }
            @Override public void onPlayStop() { got.add("stop"); }
            @Override public VoiceData.VoiceModel getVoiceModel() { return model; }
            @Override public VoiceManager.IPlayView getPlayView() { return this; }
        };
        manager.init(activity);
        manager.play(view);
        // the voice loader finds the file on a background thread
        for (int i = 0; i < 100 && model.voice_status == 2; i++) {
            // Polls up to 100 times at 20 ms while the status is still 2, draining the looper so
            // the loader's result is delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The view first sees status 2, then 3 once the file is found.
        assertEquals(Arrays.asList("status 2", "status 3"), got);
        // Four seconds is past the three-second length, so playback ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // At the end the status becomes 1 and onPlayStop follows.
        assertEquals(Arrays.asList("status 2", "status 3", "status 1", "stop"), got);
        // Paired with init on the same activity.
        manager.onDestroy(activity);
    }
}
