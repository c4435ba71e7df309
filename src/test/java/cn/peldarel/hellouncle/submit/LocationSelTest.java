/*
 * Starts LocationSelActivity with two places serialized as JSON in the "pois" extra, using the
 * app's own SerializationService. It checks the list count, lays out the RecyclerView so that row
 * views exist, and taps the second row. It then decodes the result intent's JSON back into a
 * BBResult and reads its Poi.
 */
package cn.peldarel.hellouncle.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.devlib.callback.BBResult;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.baidu.location.Poi;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location select: the places handed in are listed, and the one tapped comes back as the result. */
@RunWith(RobolectricTestRunner.class)
public class LocationSelTest {

    @Test
    public void theTappedPlaceComesBack() {
        SerializationService json = BaseActivity.Companion.getSerializationService();
        // The places go in as a JSON string, not as parcelable extras, because the screen reads
        // "pois" through the same serialization service.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationSelActivity.class)
                .putExtra("pois", json.object2Json(Arrays.asList(new Poi("1", "Central Park", 1), new Poi("2", "City Library", 0.5))));
        LocationSelActivity screen = Robolectric.buildActivity(LocationSelActivity.class, intent).setup().get();
        assertEquals(2, screen.mBinding.list.getAdapter().getItemCount());

        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition would return null.
        screen.mBinding.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A 1080x1920 frame is enough for both rows to be laid out.
        screen.mBinding.list.layout(0, 0, 1080, 1920);
        View row = screen.mBinding.list.findViewHolderForAdapterPosition(1).itemView;
        // Idling the main looper runs the binding work still queued, so the row shows its text
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The place name is expected in the row's first child.
        assertEquals("City Library", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        row.performClick();
        // Tapping a row sets the result and finishes the screen.
        assertTrue(screen.isFinishing());
        String back = shadowOf(screen).getResultIntent().getStringExtra(BaseActivity.Companion.getResultDataIdKey());
        // The result comes back as a JSON string under the result key, wrapping the chosen Poi in
        // a BBResult.
        BBResult<?> result = json.json2Object(back, BBResult.class);
        assertEquals("City Library", ((Poi) result.getData()).getName());
    }
}
