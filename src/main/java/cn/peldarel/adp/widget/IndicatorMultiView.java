package cn.peldarel.adp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page indicator slot of the gift panel layout. The panel sets nothing on it, so it is a
 * plain view that takes the space the layout gives it.
 */
public class IndicatorMultiView extends View {

    public IndicatorMultiView(Context context) {
        super(context);
    }

    public IndicatorMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
