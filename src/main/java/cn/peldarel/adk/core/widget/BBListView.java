/*
 * Hooks every scroll event of the list through one fixed forwarding listener. Each constructor
 * installs that listener in the parent, and the public setOnScrollListener only swaps the delegate
 * it forwards to. The pull-to-refresh header is created lazily and reused, so enablePullRefresh
 * and setPullListener share one instance.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;

public class BBListView extends BdListView{
	private BBListViewPullView pullView=null;
	/**
	 * The delegate for forwarded scroll events. When it is null, scroll events are dropped.
	 */
	OnScrollListener scrollListener=null;
	private boolean pullEnabled=false;
	/**
	 * Field initializers run after super() returns and before the constructor body, so this
	 * listener already exists when installScrollListener registers it.
	 */
	private OnScrollListener internalScrollListener=new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollListener!=null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(scrollListener!=null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public BBListView(Context context) {
		super(context);
		installScrollListener();
	}
	
	public BBListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		installScrollListener();
	}
	
	public BBListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		installScrollListener();
	}
	
	private void installScrollListener() {
		// Calls super directly, because the override below only stores a delegate and would never
		// register anything with the list.
		super.setOnScrollListener(internalScrollListener);
	}
	
	public void enablePullRefresh() {
		// Reusing the existing header means repeated calls do not create a second header.
		if(pullView==null) {
			pullView=new BBListViewPullView(getContext());
			
		}
		setPullRefresh(pullView);
	
	}
	
	public void enablePull() {
		pullEnabled=true;
	}
	
	public void setPullListener(BdIListCommonPullView.ListPullRefreshListener listener) {
		// Creating the header here lets callers set a listener without calling enablePullRefresh
		// first.
		if(pullView==null) {
			enablePullRefresh();
		}
		pullView.setListPullRefreshListener(listener);
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// The parent keeps internalScrollListener, which forwards to l. Passing null just mutes
		// forwarding.
		scrollListener=l;
	}

}
