package cn.peldarel.adk.mainTab;

import android.support.v4.app.Fragment;

/**
 * What a main-tab delegate gives for its tab: the page fragment, the tab's label and icon, its
 * position and its type.
 */
public class FragmentTabStructure {
    public Fragment fragment;
    public int textResId;
    public int drawableResId;
    public int tabIndex;
    public int type;
}
