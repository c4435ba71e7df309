/*
 * Checks shared widgets built directly in tests: a pager that can refuse touches, the sliding tab
 * strip's select, reselect and message badge, a number picker given a shorter list, the fragment
 * tab host's switching, the multi-type delegate's class lookup, and the circular progress bar's
 * arcs. Results are read back through each widget's own getters or, for drawing, through a
 * recording Canvas.
 */
package cn.peldarel.adk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.adk.core.widget.CircleProcessbar;
import cn.peldarel.adk.core.widget.OnTabSelectListener;
import cn.peldarel.adk.core.widget.SlidingTabLayout;
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate;
import cn.peldarel.common.widget.NumberPickerView;

@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    /**
     * A pager adapter with count blank pages: each page is a plain View added to the container and
     * matched again by identity.
     */
    private static PagerAdapter pages(final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
    }

    @Test
    public void scrollControlViewPagerTakesNoTouchWhenNotScrollable() {
        ScrollControlViewPager pager = new ScrollControlViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(pages(3));
        long t = SystemClock.uptimeMillis();
        // One down event at (10, 10), fed to the pager before and after scrolling is turned off.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // While scrollable, the pager takes the touch as a ViewPager does.
        assertTrue(pager.onTouchEvent(down));
        pager.setScrollable(false);
        // Once not scrollable, the pager neither handles nor intercepts the event, leaving it to
        // other views.
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    @Test
    public void slidingTabClickSelectsThePageAndAClickOnTheCurrentTabIsAReselection() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(pages(2));
        SlidingTabLayout tabs = new SlidingTabLayout(RuntimeEnvironment.getApplication());
        tabs.setViewPager(pager, new String[]{"a", "b"});
        final List<String> events = new ArrayList<>();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                events.add("selected " + position);
            }

            @Override
            public void onTabReselected(int position) {
                events.add("reselected " + position);
            }
        });
        // The strip holding one view per title is the layout's first child.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // Clicking the second tab moves the pager to page 1 and marks that tab selected.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        // A second click on the tab already current counts as a reselection, and the page stays 1.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[selected 1, reselected 1]", events.toString());

        // After showMsg on tab 1, isMsgShowing reports it until hideMsg removes it.
        tabs.showMsg(1, 5);
        assertTrue(tabs.isMsgShowing(1));
        tabs.hideMsg(1);
        assertFalse(tabs.isMsgShowing(1));
    }

    @Test
    public void numberPickerTakesAShorterListAfterALongerOne() {
        NumberPickerView picker = new NumberPickerView(RuntimeEnvironment.getApplication());
        picker.refreshDisplayedValues(new String[]{"1", "2", "3", "4"});
        // 3 is the last index of the four values.
        picker.setValue(3);
        // With two values the range becomes 0..1, so the value 3 is clamped down to 1.
        picker.refreshDisplayedValues(new String[]{"x", "y"});
        assertEquals(1, picker.getMaxValue());
        assertEquals(1, picker.getValue());
        assertArrayEquals(new String[]{"x", "y"}, picker.getDisplayedValues());
    }

    @Test
    public void fragmentTabHostShowsTheClickedTabsFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTabHost host = new FragmentTabHost(activity);
        activity.setContentView(host);
        // setup ties the host to the activity's fragment manager before any tab is added.
        host.setup(activity, activity.getSupportFragmentManager());
        TextView[] tabs = new TextView[2];
        for (int i = 0; i < 2; i++) {
            FragmentTabSpec spec = new FragmentTabSpec();
            spec.fragment = new Fragment();
            tabs[i] = new TextView(activity);
            spec.indicatorView = tabs[i];
            host.addTabSpec(spec);
        }
        // Set before commitTabs, so tab 1 is the one shown first.
        host.setCurrentIndex(1);
        host.commitTabs();
        assertEquals(1, host.getCurrentTabIndex());
        assertTrue(tabs[1].isSelected());
        // Clicking the first indicator switches to tab 0 and moves the selected state with it.
        tabs[0].performClick();
        assertEquals(0, host.getCurrentTabIndex());
        assertTrue(tabs[0].isSelected());
        assertFalse(tabs[1].isSelected());
        // The fragment transaction is only queued; draining the looper lets it add the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentSpec().fragment.isAdded());
    }

    /**
     * Base is registered and Derived is not, so a Derived item must resolve through its
     * superclass.
     */
    static class Base {
    }

    static class Derived extends Base {
    }

    @Test
    public void multiTypeDelegatePicksTheLayoutOfTheNearestRegisteredClass() {
        CommonMultiTypeDelegate<Object> delegate = new CommonMultiTypeDelegate<>();
        // registViewType belongs to this delegate; registDefaultViewType is static and so shared
        // by every delegate.
        delegate.registViewType(Base.class, 7);
        CommonMultiTypeDelegate.registDefaultViewType(String.class, 9);
        List<Object> items = new ArrayList<>();
        items.add(new Derived());
        items.add("s");
        // Derived has no entry of its own and gets Base's 7.
        assertEquals(7, delegate.getDefItemViewType(items, 0));
        // Here the view type number is also the layout id it gives back.
        assertEquals(7, delegate.getLayoutId(7));
        // The String item finds no type on this delegate and falls back to the default 9.
        assertEquals(9, delegate.getDefItemViewType(items, 1));
    }

    @Test
    public void circleProcessbarDrawsItsProgressOverItsBackgroundCircle() {
        CircleProcessbar bar = new CircleProcessbar(RuntimeEnvironment.getApplication());
        // A 48 × 48 box gives onDraw a size to draw in.
        bar.layout(0, 0, 48, 48);
        bar.setProcess(25);
        List<Float> sweeps = new ArrayList<>();
        // A Canvas that only records each drawArc's sweep angle.
        bar.onDraw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.add(sweepAngle);
            }
        });
        // The full 360° background circle is drawn first, then the progress: 25 gives 90°, a
        // quarter of the circle.
        assertEquals(java.util.Arrays.asList(360f, 90f), sweeps);
    }
}
