package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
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

    /**
     * DataBinderMapperImpl waits in src/pending for the binding classes it names; until it is in the
     * build, the test gives DataBindingUtil a mapper with its entry for this one layout.
     */
    private static DataBinderMapper oneLayoutMapper() {
        return new DataBinderMapper() {
            @Override
            public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
                return layoutId == R.layout.annual_salary_item_layout
                        && "layout/annual_salary_item_layout_0".equals(view.getTag())
                        ? new AnnualSalaryItemLayoutBinding(component, view) : null;
            }

            @Override
            public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
                return null;
            }

            @Override
            public int getLayoutId(String tag) {
                return "layout/annual_salary_item_layout_0".equals(tag) ? R.layout.annual_salary_item_layout : 0;
            }

            @Override
            public String convertBrIdToString(int id) {
                return null;
            }
        };
    }

    @After
    public void dropMapper() throws Exception {
        java.lang.reflect.Field mapper = DataBindingUtil.class.getDeclaredField("sMapper");
        mapper.setAccessible(true);
        mapper.set(null, null);
    }

    @Test
    public void variableSetOnAnInflatedLayoutIsBoundOnTheNextFrame() throws Exception {
        java.lang.reflect.Field mapper = DataBindingUtil.class.getDeclaredField("sMapper");
        mapper.setAccessible(true);
        mapper.set(null, oneLayoutMapper());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.annual_salary_item_layout, null, false);
        activity.setContentView(binding.getRoot());
        TextView salary = (TextView) ((ViewGroup) binding.getRoot()).getChildAt(0);
        assertEquals(binding, DataBindingUtil.bind(binding.getRoot()));

        binding.setVariable(BR.data, "20-30");
        assertEquals("", salary.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("20-30", salary.getText().toString());
    }
}
