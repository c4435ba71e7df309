/*
 * Pager adapter over a list of ready-made views. addView appends a view and returns its page
 * index, and instantiateItem attaches the stored view and returns that same view as the page key.
 * destroyItem detaches it, and whichever page becomes primary requests focus.
 */
package cn.peldarel.adk.post.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class FaceGroupPagerAdapter extends PagerAdapter {
	
	private LinkedList<View> views = new LinkedList<View>();
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	public int addView(View view) {
		views.add(view);
		this.notifyDataSetChanged();
		// The index is the view's page position: the first view added returns 0.
		return views.size() - 1;
	}
	

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the key, which is why isViewFromObject compares by identity.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public View getView(int position) {
		return views.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if(object instanceof View) {
			((View)object).requestFocus();
		}
	}

}
