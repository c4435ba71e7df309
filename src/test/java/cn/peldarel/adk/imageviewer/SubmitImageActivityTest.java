/*
 * Tests the screen that previews a picked picture before sending it. A 40×30 JPEG is written to
 * the cache dir and the screen is started for a result, the way the post tools start it. The test
 * waits for the preview, then picks the second burn time. Send must finish with RESULT_OK, the
 * same URI and a burn time of 5. A second launch with source 1 shows the fake-head switch checked.
 */
package cn.peldarel.adk.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.peldarel.adk.R;

@RunWith(RobolectricTestRunner.class)
public class SubmitImageActivityTest {

    @Test
    public void aPickedPictureIsShownAndSentWithTheChosenBurnTime() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // As the post tools (ZXHToolLayout) open it for a picture from the album: source 2, request 3.
        Activity host = Robolectric.setupActivity(Activity.class);
        SubmitImageActivity.start(host, Uri.fromFile(picked), 3, 2);
        // `start` uses startActivityForResult, so the intent is read from the shadow's for-result
        // queue.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        SubmitImageActivity activity = Robolectric.buildActivity(SubmitImageActivity.class, intent).setup().get();

        FakeHeadImageView image = activity.findViewById(R.id.image_view);
        // The preview is loaded off the main thread: the test polls up to 300 times at 10 ms,
        // running the main looper each time, until a drawable is set.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() != null);

        TextView time = activity.findViewById(R.id.time_sel);
        // Clicking the time label opens the list of burn times; item 1 is the 5-second choice, and
        // the label then reads "发送（5秒后销毁）".
        time.performClick();
        ListView times = activity.findViewById(R.id.sel_layout);
        times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
        assertEquals("发送（5秒后销毁）", time.getText().toString());

        activity.findViewById(R.id.send).performClick();
        ShadowActivity result = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // The result carries the picked URI unchanged as its data and the chosen seconds under the
        // extra "key_destory_time".
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(Uri.fromFile(picked), result.getResultIntent().getData());
        assertEquals(5, result.getResultIntent().getIntExtra("key_destory_time", 0));

        // a screen without the fake head switch keeps the choice that the next screen with it shows
        SubmitImageActivity.start(host, Uri.fromFile(picked), 3, 1);
        SubmitImageActivity withSwitch = Robolectric.buildActivity(SubmitImageActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Only the source-1 launch shows the switch, and it comes up checked.
        assertTrue(((CheckBox) withSwitch.findViewById(R.id.fake_head_switch)).isChecked());
    }
}
