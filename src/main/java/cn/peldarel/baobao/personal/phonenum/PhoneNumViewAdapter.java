/*
 * Pager adapter over an append-only list of page views. Each page object is the view itself.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class PhoneNumViewAdapter extends PagerAdapter {

    private LinkedList<View> views = new LinkedList<View>();

    public void addView(View v) {
        views.add(v);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    private int pendingNotifyCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // The counter is set to the page count, so that many following getItemPosition calls
        // report POSITION_NONE. With three pages it is 3, and up to three calls drop their pages
        // for rebuilding from the list.
        pendingNotifyCount = getCount();
        super.notifyDataSetChanged();
    }

    // Forces every page to be recreated once after a data change
    @Override
    public int getItemPosition(Object object) {
        if (pendingNotifyCount > 0) {
            pendingNotifyCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The stored view itself is attached and returned as the page object. That is why
        // isViewFromObject compares by identity and destroyItem just detaches it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
