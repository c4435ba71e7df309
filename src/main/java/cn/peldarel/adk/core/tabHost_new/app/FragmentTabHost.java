/*
 * Holds the tab specs and, once commitTabs has run, the ViewPager and tab bar built from them;
 * setup must supply the FragmentManager first or commitTabs throws. An index or page listeners
 * given before that are kept in pendingIndex and pendingListeners and applied when the pager
 * exists. The tab views' selected state follows the pager through one page change listener plus a
 * direct call at commit. Calling commitTabs again rebuilds the views from the same specs.
 */
package cn.peldarel.adk.core.tabHost_new.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab host switching fragments: tabs are added as specs after setup, then commitTabs (or
 * initViews / initViewPager) builds the pages in a ViewPager and, for the specs that have a tab
 * view, a tab bar under it. Clicking a tab or swiping shows that tab's fragment; the current
 * tab's view is marked selected.
 */
public class FragmentTabHost extends LinearLayout {
    /**
     * The order here is the page order; the adapter and the tab bar both index into this list.
     */
    private final List<FragmentTabSpec> specs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private LinearLayout tabBar;
    /**
     * Filled only while viewPager is null; pendingIndex starts at 0.
     */
    private final List<ViewPager.OnPageChangeListener> pendingListeners = new ArrayList<>();
    private int pendingIndex;

    public FragmentTabHost(Context context) {
        this(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(Context context, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addTabSpec(FragmentTabSpec spec) {
        // Specs without a fragment are dropped, so every page position the adapter serves has a
        // fragment.
        if (spec == null || spec.fragment == null) {
            return;
        }
        specs.add(spec);
    }

    public void addTab(FragmentTabSpec spec) {
        addTabSpec(spec);
    }

    /** Builds the pages and the tab bar from the specs added so far. */
    public void commitTabs() {
        if (fragmentManager == null) {
            throw new IllegalStateException("setup must be called before the tabs are committed");
        }
        removeAllViews();
        viewPager = new ViewPager(getContext());
        // The pager gets an id of its own, since the fragment manager attaches page fragments to a
        // container by its id.
        viewPager.setId(View.generateViewId());
        // Keeps all other pages alive: with 4 specs the limit is 3, so no page fragment is torn
        // down on switching; at least 1 for a single spec.
        viewPager.setOffscreenPageLimit(Math.max(1, specs.size() - 1));
        // Height 0 with weight 1 gives the pager all the height the tab bar leaves.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return specs.get(position).fragment;
            }

            @Override
            public int getCount() {
                return specs.size();
            }
        });
        tabBar = new LinearLayout(getContext());
        for (int i = 0; i < specs.size(); i++) {
            // A spec without a tab view still has a page; position stays the spec index, so clicks
            // map to the right page.
            View tab = tabViewOf(specs.get(i));
            if (tab == null) {
                continue;
            }
            final int position = i;
            // A tab view still in the bar of an earlier commitTabs is detached first, since
            // addView rejects a view that has a parent.
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentIndex(position);
                }
            });
            // Each tab takes an equal share of the bar's width.
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (tabBar.getChildCount() > 0) {
            addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        // Queued listeners are added after the host's own, then the queue is emptied.
        for (ViewPager.OnPageChangeListener listener : pendingListeners) {
            viewPager.addOnPageChangeListener(listener);
        }
        pendingListeners.clear();
        // ViewPager clamps a pending index past the last page; updateSelection is called directly
        // so the tabs are marked even if no page change is reported.
        viewPager.setCurrentItem(pendingIndex, false);
        updateSelection(viewPager.getCurrentItem());
    }

    public void initViews() {
        commitTabs();
    }

    public void initViewPager() {
        commitTabs();
    }

    private static View tabViewOf(FragmentTabSpec spec) {
        // indicator wins when both are set.
        return spec.indicator != null ? spec.indicator : spec.indicatorView;
    }

    private void updateSelection(int position) {
        for (int i = 0; i < specs.size(); i++) {
            View tab = tabViewOf(specs.get(i));
            if (tab != null) {
                tab.setSelected(i == position);
            }
        }
    }

    /** Shows the tab at index; an index out of range is ignored. Before the tabs are built it is kept for them. */
    public void setCurrentIndex(int index) {
        // Before commit only negative indexes are rejected, as the page count is not final yet.
        if (index < 0 || (viewPager != null && index >= specs.size())) {
            return;
        }
        if (viewPager == null) {
            pendingIndex = index;
            return;
        }
        viewPager.setCurrentItem(index, false);
    }

    public int getCurrentTabIndex() {
        // Before commit this is the pending index, not a page that exists.
        return viewPager == null ? pendingIndex : viewPager.getCurrentItem();
    }

    public FragmentTabSpec getCurrentSpec() {
        int index = getCurrentTabIndex();
        // Null when the index is past the specs, which a pending index can be.
        return index < specs.size() ? specs.get(index) : null;
    }

    public void setOnScrollChangedListener(ViewPager.OnPageChangeListener listener) {
        // Without a pager the listener waits for commitTabs.
        if (viewPager == null) {
            pendingListeners.add(listener);
        } else {
            viewPager.addOnPageChangeListener(listener);
        }
    }
}
