// Small working replacement of the SwipeToLoadLayout library's pull-to-refresh header, which no registry serves:
// a FrameLayout that a pull container drives through its state callbacks, which the subclass fills in.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SwipeRefreshHeaderLayout extends FrameLayout {
    public SwipeRefreshHeaderLayout(Context context) {
        super(context);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The pull starts. */
    public abstract void onPrepare();

    /** The pull moved to y; isComplete once the work is done, automatic when not pulled by hand. */
    public abstract void onMove(int y, boolean isComplete, boolean automatic);

    /** the refresh starts. */
    public abstract void onRefresh();

    /** The finger is lifted. */
    public abstract void onRelease();

    /** The work is done. */
    public abstract void onComplete();

    /** Back at rest. */
    public abstract void onReset();
}
