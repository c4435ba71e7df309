package cn.peldarel.adp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.peldarel.adp.widget.listView.BdListView;

/**
 * A BdListView that keeps a section title pinned over its top edge. The title view comes from the
 * adapter (a PinnedHeaderListAdapter), which is asked to fill it in for the row at the top each
 * time the list scrolls. The title shows only while a row of the adapter (not a header view such
 * as the pull-to-refresh header) is at the top; it is drawn over the rows and takes no touches.
 */
public class PinnedHeaderListView extends BdListView {

    /** An adapter that also supplies the pinned title view. */
    public static abstract class PinnedHeaderListAdapter extends BaseAdapter {

        /** Number of pinned titles the adapter has; 0 shows none. */
        public abstract int getPinnedHeaderCount();

        /** The view drawn as the pinned title; the same view is used every time. */
        public abstract View getPinnedHeaderView();

        /** Fills in the pinned title for the adapter row now at the top of the list. */
        public abstract void configurePinnedHeader(View header, AdapterView<?> list, int position);

        /** Tells the list the data changed (same as notifyDataSetChanged). */
        public void notifyDataChanged() {
            notifyDataSetChanged();
        }
    }

    private PinnedHeaderListAdapter pinnedAdapter;
    private View pinnedView;
    private boolean pinnedVisible;

    private final OnScrollListener pinScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updatePinnedHeader(firstVisibleItem);
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };
    private OnScrollListener userScrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(pinScrollListener);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(pinScrollListener);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(pinScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof PinnedHeaderListAdapter) {
            pinnedAdapter = (PinnedHeaderListAdapter) adapter;
            pinnedView = pinnedAdapter.getPinnedHeaderView();
        } else {
            pinnedAdapter = null;
            pinnedView = null;
        }
        pinnedVisible = false;
        requestLayout();
    }

    private void updatePinnedHeader(int firstVisibleItem) {
        boolean visible = false;
        if (pinnedAdapter != null && pinnedView != null && pinnedAdapter.getPinnedHeaderCount() > 0) {
            int position = firstVisibleItem - getHeaderViewsCount();
            if (position >= 0 && position < pinnedAdapter.getCount()) {
                pinnedAdapter.configurePinnedHeader(pinnedView, this, position);
                visible = true;
                layoutPinnedView();
            }
        }
        if (visible != pinnedVisible) {
            pinnedVisible = visible;
            invalidate();
        } else if (visible) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedView != null) {
            measurePinnedView();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedView != null) {
            layoutPinnedView();
        }
    }

    private void measurePinnedView() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
    }

    private void layoutPinnedView() {
        // The title's text may have changed its size, so it is measured again first.
        measurePinnedView();
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedVisible && pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
