// Small working replacement of the SmartRefreshLayout library (1.x API), which no registry serves:
// a container that, when its content is at the top and is pulled down far enough, shows its
// header, calls its refresh listener and stays open until finishRefresh(). It offers no load-more;
// its one user turns load-more off.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dinuscxj.refresh.RefreshLogger;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int triggerDistance;
    private ClassicsHeader header;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Empty in this stub; in SmartRefreshLayout this and the next two setters switch load-more on
     * or off.
     */
    public void setEnableLoadMore(boolean enabled) {
    }

    public void setEnableAutoLoadMore(boolean enabled) {
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
    }

    /**
     * Takes only a ClassicsHeader, added as a child of this layout, whereas SmartRefreshLayout
     * accepts any RefreshHeader.
     */
    public void setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(INVISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Closes the header after a refresh. */
    public void finishRefresh() {
        RefreshLogger.i("finishRefresh, refreshing=" + refreshing);
        refreshing = false;
        // Snaps the content back at once with no animation, whereas SmartRefreshLayout animates
        // the header closed.
        moveTo(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (refreshing || content == null || header == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !refreshing && header != null;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the pull feels heavy.
                moveTo(Math.max(0, (ev.getY() - downY) / 2));
                header.setState(offset >= triggerDistance ? ClassicsHeader.STATE_RELEASE : ClassicsHeader.STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(ClassicsHeader.STATE_REFRESHING);
        moveTo(Math.max(header.getHeight(), 1));
        RefreshLogger.i("refresh started");
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Shifts the content down by y and shows the header in the gap above it. */
    private void moveTo(float y) {
        offset = y;
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (header != null) {
            header.setTranslationY(y - header.getHeight());
            header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
            if (y == 0) {
                header.setState(ClassicsHeader.STATE_PULL);
            }
        }
    }
}
