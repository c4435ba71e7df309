/*
 * Text tab that draws a 2dp underline in its current text colour while selected. It can also draw
 * a red dot of 3dp radius near its top-right corner. Both marks are drawn over the text in onDraw,
 * and the dot stays until initIndicator clears it.
 */
package cn.peldarel.adk.mainTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text tab that underlines itself while selected and can show a red tip dot at its top right.
 */
public class FragmentTabIndicator extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tipShowing;
    private int lineHeight;

    public FragmentTabIndicator(Context context) {
        super(context);
    }

    public FragmentTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this runs, lineHeight is 0 and no underline is drawn.
     */
    public void initIndicator() {
        // Rounds 2dp to pixels: a density of 1.5 gives 3 + 0.5 = 3.5, which truncates to 3.
        lineHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        tipShowing = false;
    }

    /** Pads the tab text by horizontal and vertical pixels. */
    public void setIndicatorSize(int horizontal, int vertical) {
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void showTip() {
        tipShowing = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected() && lineHeight > 0) {
            paint.setColor(getCurrentTextColor());
            canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), paint);
        }
        if (tipShowing) {
            float radius = 3 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.RED);
            // The centre sits two radii in from the right and top edges: at density 2 the radius
            // is 6 and the centre is (width - 12, 12).
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, paint);
        }
    }
}
