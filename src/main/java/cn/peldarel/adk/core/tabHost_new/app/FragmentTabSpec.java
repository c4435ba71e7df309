package cn.peldarel.adk.core.tabHost_new.app;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * One tab of a FragmentTabHost: its page fragment and the view shown for it in the tab bar
 * (indicator, or else indicatorView; a tab without either has a page but no tab view).
 */
public class FragmentTabSpec {
    public Fragment fragment;
    public int type;
    public int index;
    public View indicator;
    public View indicatorView;
}
