/*
 * Checks that a variable set on a layout inflated through DataBindingUtil does not reach its view
 * at once, but only after the main looper runs, and that binding the same root again gives back
 * the binding it already has.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.peldarel.adk.BR;
import cn.peldarel.baobao.profile.databinding.AnnualSalaryItemLayoutBinding;
import cn.peldarel.hellouncle.R;

@RunWith(RobolectricTestRunner.class)
public class BoundLayoutTest {

    @Test
    public void variableSetOnAnInflatedLayoutIsBoundOnTheNextFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.annual_salary_item_layout, null, false);
        activity.setContentView(binding.getRoot());
        // The test relies on the salary text being the root's first child.
        TextView salary = (TextView) ((ViewGroup) binding.getRoot()).getChildAt(0);
        // A root that already carries a binding yields that binding, not a fresh one.
        assertEquals(binding, DataBindingUtil.bind(binding.getRoot()));

        binding.setVariable(BR.data, "20-30");
        // Right after setVariable the view still shows nothing; the rebind is only scheduled.
        assertEquals("", salary.getText().toString());
        // Advancing the paused main looper's clock by 50 ms lets the scheduled rebind run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("20-30", salary.getText().toString());
    }
}
