/*
 * A list view whose height measurement ignores the parent's height limit, so it can grow to fit
 * its content inside a scrolling container.
 */
package cn.peldarel.baobao.personal;

import android.content.Context;
import android.util.AttributeSet;

import cn.peldarel.adk.core.widget.BBListView;

public class CoinListView extends BBListView {

    public CoinListView(Context context) {
        super(context);
    }

    public CoinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinListView(Context context, AttributeSet attrs, int wtf) {
        super(context, attrs, wtf);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec; pairing it with AT_MOST
        // lets the view take as much height as its content needs.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
