package cn.peldarel.adp.widget.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.peldarel.adp.widget.OnPreTouchListener;
import cn.peldarel.adp.widget.ScrollView.BdOnAnimationOverListener;

/**
 * A ListView with pull-to-refresh (through a BdIListCommonPullView header), listeners told when
 * a scroll comes to rest at the bottom or the top of the list, and a listener that sees touches
 * first.
 *
 * The list keeps its own scroll listener installed; setOnScrollListener sets the one it forwards
 * to. Item clicks are told by the position in the list's own adapter.
 */
public class BdListView extends ListView {

    /** The list came to rest with its last row shown (time to load the next page). */
    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    /** The list came to rest with its first row shown (time to load older entries). */
    public interface OnScrollToTopListener {
        void onScrollToTop();
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int HIDE_DURATION = 300;

    private OnScrollListener scrollListener;
    private OnScrollToBottomListener bottomListener;
    private OnScrollToTopListener topListener;
    private OnPreTouchListener preTouchListener;

    private BdIListCommonPullView pullView;
    private int pullState = STATE_DONE;
    private float pullStartY = -1;

    private final OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
            if (scrollState == SCROLL_STATE_IDLE) {
                notifyEdges();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public BdListView(Context context) {
        super(context);
        super.setOnScrollListener(internalScrollListener);
    }

    public BdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(internalScrollListener);
    }

    public BdListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(internalScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * The listener is told the row's position among the adapter's own rows: header rows (the pull
     * header too) and footer rows hold no item, and a tap on one tells it nothing.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = getAdapter() instanceof HeaderViewListAdapter
                        ? ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() : getAdapter();
                int index = position - getHeaderViewsCount();
                if (adapter != null && index >= 0 && index < adapter.getCount()) {
                    listener.onItemClick(parent, view, index, id);
                }
            }
        });
    }

    public void setOnSrollToBottomListener(OnScrollToBottomListener listener) {
        bottomListener = listener;
    }

    public void setOnSrollToTopListener(OnScrollToTopListener listener) {
        topListener = listener;
    }

    public void setOnPreTouchListener(OnPreTouchListener listener) {
        preTouchListener = listener;
    }

    /** Called when a scroll has come to rest: tells the bottom and top listeners. */
    private void notifyEdges() {
        int count = getCount();
        if (count == 0) {
            return;
        }
        if (bottomListener != null && getLastVisiblePosition() >= count - 1) {
            bottomListener.onScrollToBottom();
        }
        if (topListener != null && getFirstVisiblePosition() == 0) {
            topListener.onScrollToTop();
        }
    }

    /** Puts the pull-to-refresh header above the rows; a later call replaces the earlier header. */
    public void setPullRefresh(BdIListCommonPullView view) {
        if (pullView != null) {
            removeHeaderView(pullView.getView());
        }
        pullView = view;
        pullState = STATE_DONE;
        if (view != null) {
            view.setTopPadding(view.getHiddenPadding());
            addHeaderView(view.getView(), null, false);
        }
    }

    /**
     * Shows the header in its refreshing state at the top of the list and calls its listener with
     * false; does nothing while a refresh is already running.
     */
    public void startPullRefresh() {
        if (pullView == null || pullState == STATE_REFRESHING) {
            return;
        }
        pullState = STATE_REFRESHING;
        pullView.setTopPadding(pullView.getShownPadding());
        setSelection(0);
        pullView.notifyRefresh(false);
    }

    /** Ends a running refresh: the header folds away. */
    public void completePullRefresh() {
        if (pullView == null || pullState == STATE_DONE) {
            return;
        }
        hidePullView();
    }

    private void hidePullView() {
        pullState = STATE_DONE;
        final BdIListCommonPullView view = pullView;
        int from = view.getTopPadding();
        int to = view.getHiddenPadding();
        if (from == to) {
            return;
        }
        BdPaddingAnimation4ListView anim = new BdPaddingAnimation4ListView(getContext(), from, to, HIDE_DURATION);
        anim.setOnAnimationOverListener(new BdOnAnimationOverListener() {
            @Override
            public void onAnimationOver() {
                // A refresh started during the fold keeps its header shown.
                if (pullState == STATE_DONE && pullView == view) {
                    view.setTopPadding(view.getHiddenPadding());
                }
            }
        });
        anim.startAnimation(view.getView());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (preTouchListener != null) {
            preTouchListener.onPreTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pulling down while the first row is at the top opens the header by half the finger's
     * travel; letting go with the header fully open starts a refresh (listener called with true),
     * otherwise the header folds away again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullView == null || pullState == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && atTop()) {
                    pullStartY = ev.getY();
                }
                if (pullStartY >= 0) {
                    float distance = (ev.getY() - pullStartY) / 2;
                    if (distance > 0) {
                        int padding = pullView.getHiddenPadding() + (int) distance;
                        pullView.setTopPadding(padding);
                        pullState = padding >= pullView.getShownPadding() ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                        setSelection(0);
                        return true;
                    } else if (pullState != STATE_DONE) {
                        pullView.setTopPadding(pullView.getHiddenPadding());
                        pullState = STATE_DONE;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                if (pullState == STATE_PULLING || pullState == STATE_RELEASE_TO_REFRESH) {
                    if (pullState == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        pullState = STATE_REFRESHING;
                        pullView.setTopPadding(pullView.getShownPadding());
                        pullView.notifyRefresh(true);
                    } else {
                        hidePullView();
                    }
                    // The gesture was a pull, not a tap or a scroll: the list only sees it end.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** True when the first row (the pull header) is shown with its top at the list's top. */
    private boolean atTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
    }
}
