// Small working replacement of the WoWoViewPager library's pager adapter, which no registry
// serves: a fragment pager adapter whose subclass gives the page count and each page's fragment.
package com.nightonke.wowoviewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class WoWoViewPagerAdapter extends FragmentPagerAdapter {
    public WoWoViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
