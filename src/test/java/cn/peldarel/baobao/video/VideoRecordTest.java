/*
 * Opens the video record screen through ChatRouter, picks a play count from its dialog and records
 * two takes with synthetic touches on the record button. The main looper is advanced between each
 * down and up. A 1000 ms hold is refused with the too-short tip and the screen stays open. After a
 * wall-clock pause, a 3000 ms hold finishes the screen. Handed to the chat, its result carries the
 * chosen play count and a .mp4 path.
 */
package cn.peldarel.baobao.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.VideoRecord;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.devlib.callback.BBResult;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Video record (/chat/videorecord, as the chat screens open it): a take held under two seconds is
 * refused and the screen stays; a longer one, with two plays chosen, comes back to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    /**
     * Sends a raw touch at x=5, y=5 with the current uptime, so the button's touch handling sees
     * separate down and up events rather than a click.
     */
    private static void press(View button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    @Test
    public void aLongEnoughTakeComesBackWithItsFileAndPlayTimes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Declares a camera feature, so the screen finds one when it checks for a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        BaseActivity chat = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AtomicReference<BBResult<VideoRecord>> back = new AtomicReference<>();
        ChatRouter.INSTANCE.openVideoRecord(chat).subscribe(back::set);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, started.intent).setup().get();
        TextView tip = record.findViewById(R.id.video_text_tip);

        // Opens the play-times dialog, read back below as the latest dialog.
        record.findViewById(R.id.video_play_times).performClick();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item at position 1 is chosen, and the final assertion expects it to give a playTime
        // of 2.
        times.getListView().performItemClick(null, 1, 1);

        View button = record.findViewById(R.id.record);
        press(button, MotionEvent.ACTION_DOWN);
        // 1000 ms of looper time is under the two-second minimum the screen enforces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        press(button, MotionEvent.ACTION_UP);
        // The tip must show the too-short text.
        assertEquals("录制时间太短", tip.getText().toString());
        assertFalse(record.isFinishing());
        // the recorder is stopped no sooner than a second after it started, on the wall clock
        Thread.sleep(1000);
        // Running the looper again lets the work left after the refused take finish before the
        // next press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        press(button, MotionEvent.ACTION_DOWN);
        // 3000 ms of looper time is above the minimum, so releasing ends an accepted take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        press(button, MotionEvent.ACTION_UP);
        assertTrue(record.isFinishing());
        // The original request intent and the record screen's result are handed to the chat, so
        // the subscription receives them.
        shadowOf(chat).receiveResult(started.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        assertEquals(-1, back.get().getCode());
        // playTime 2 comes from the dialog item chosen at the start.
        assertEquals(2, back.get().getData().playTime);
        assertTrue(back.get().getData().videoPath.endsWith(".mp4"));
    }
}
