// Small working replacement of the SwipeToLoadLayout library's load-more footer, which no registry serves:
// a FrameLayout that a pull container drives through its state callbacks, which the subclass fills in.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SwipeLoadMoreFooterLayout extends FrameLayout {
    public SwipeLoadMoreFooterLayout(Context context) {
        super(context);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The pull starts. */
    public abstract void onPrepare();

    /** The pull moved to y; isComplete once the work is done, automatic when not pulled by hand. */
    public abstract void onMove(int y, boolean isComplete, boolean automatic);

    /** loading more starts. */
    public abstract void onLoadMore();

    /** The finger is lifted. */
    public abstract void onRelease();

    /** The work is done. */
    public abstract void onComplete();

    /** Back at rest. */
    public abstract void onReset();
}
