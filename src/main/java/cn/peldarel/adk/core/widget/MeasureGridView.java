/*
 * Makes a GridView with wrap_content height measure every row instead of a single one, for use
 * inside a scrolling parent.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeasureGridView extends GridView {
    public MeasureGridView(Context context) {
        super(context);
    }

    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        // The swap happens only for a WRAP_CONTENT height. Exact and match_parent heights pass
        // through unchanged.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            int heightSpec = MeasureSpec.AT_MOST;
            // The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two
            // bits, leaving 30 bits for the size.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, heightSpec);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
