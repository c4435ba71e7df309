/*
 * Extends RecyclerView with a scroll listener that, once scrolling comes to rest, computes the
 * first visible position and the last fully visible position, with the latter shifted back by the
 * adapter's header count.
 */
package cn.peldarel.devlib.widget.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CommonRecyclerView extends RecyclerView {
    public CommonRecyclerView(Context context) {
        super(context);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the idle state triggers the calculation, so it runs once per scroll instead of on every
     * onScrolled delta.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                calcVisibleItems();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };


    public void calcVisibleItems() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();

        // Any adapter set on this view must be a CommonRecyclerViewAdapter, or this cast throws.
        CommonRecyclerViewAdapter adapter = (CommonRecyclerViewAdapter) getAdapter();

        int firstVisible = lm.findFirstVisibleItemPosition();
        // Header rows are subtracted and the result is clamped at zero. With 5 as the last fully
        // visible position and 2 headers, this gives 3. With no fully visible item (-1) and 1
        // header, it gives 0.
        int lastVisible = Math.max(0, lm.findLastCompletelyVisibleItemPosition()-adapter.getHeaderLayoutCount());
    }
}
