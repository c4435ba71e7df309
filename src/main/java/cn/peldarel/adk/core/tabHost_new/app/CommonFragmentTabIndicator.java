package cn.peldarel.adk.core.tabHost_new.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view of one tab in the tab bar: a frame holding the tab's content view centred.
 */
public class CommonFragmentTabIndicator extends FrameLayout {

    public CommonFragmentTabIndicator(Context context) {
        super(context);
    }

    public CommonFragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the content of this tab view. */
    public void setContentView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIndicator(View indicator) {
        setContentView(indicator);
    }
}
