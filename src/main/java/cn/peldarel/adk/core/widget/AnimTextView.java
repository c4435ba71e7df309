/*
 * TextView that redraws its own text on top of the normal drawing and can roll changed characters
 * vertically. In state 0 it draws the text field. In state 1 each frame raises differing
 * characters by step pixels inside a clipped band, every 30 ms, until the offset reaches the text
 * size. It then adopts targetText and applies any pendingText.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.peldarel.adp.lib.util.BdUtilHelper;

public class AnimTextView extends TextView{
    private int state = 0; // 0 - idle, 1 - animating

    private String text = null;

    private String targetText = null;
    private String pendingText = null;

    private Rect clipRect = new Rect();

    private float offset = 0f;
    /**
     * Pixels the roll advances per frame: a fifth of the text size, at least 1. With 42 px text
     * the step is 8, so a roll takes six frames (8, 16 ... 48, clamped to 42).
     */
    private int step = 1;

    public AnimTextView(Context context) {
        super(context);
        initTextStep();
    }
    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextStep();
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextStep();
    }

    private void initTextStep() {
        step = (int) (getPaint().getTextSize() / 5f);
        step = step >= 1 ? step : 1;
    }

    /**
     * Overloads rather than overrides setText(CharSequence), so only String calls reach it. It
     * drops any pending text and returns to state 0, which ends a roll in progress.
     */
    public void setText(String txt) {
        super.setText(txt);
        text = txt;
        pendingText = null;
        state = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft();
        // Baseline that centres the text vertically (ascent is negative), raised by 2 dp; with
        // height 60 and ascent -30 it is 45 px minus 2 dp.
        float y = (getHeight() - getPaint().ascent()) / 2 - BdUtilHelper
                .dip2px(getContext(), 2);

        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable left = drawables[0];
            // With a left drawable, shifts the canvas so that drawable, padding and text are
            // centred as one block, and starts the text after the drawable.
            if (left != null) {
                String text = getText().toString();
                float width = getPaint().measureText(text);
                int padding = getCompoundDrawablePadding();
                int drawableWdith = left.getIntrinsicWidth();
                float bodyWidth = width + drawableWdith + padding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
                x += drawableWdith + padding;
            }

        }

        super.onDraw(canvas);
        getPaint().setColor(0xFF656565);

        // Clips to a band one text size high around the vertical centre, so rolling characters
        // outside it are hidden.
        clipRect.top = (int) (getHeight() - getPaint().getTextSize()) / 2;
        clipRect.bottom = (int) (getHeight() + getPaint().getTextSize()) / 2;
        clipRect.left = 0;
        clipRect.right = getWidth();

        canvas.clipRect(clipRect);
        
        switch (state) {
        case 0:
            if (text == null) {
                return;
            }
            canvas.drawText(text, x, y, getPaint());
            return;
        case 1:
            float height = getPaint().getTextSize();
            offset += step;

            if (offset >= height) {
                offset = height;
            }

            if (text == null || targetText == null) {
                state = 0;
                return;
            }

            // Walks both strings by index and pads the shorter one with char 0. Equal characters
            // stay put. For a differing pair, the old character rises from y to y - offset and the
            // new one from y + height up to y. Each column advances by the wider of the two
            // characters.
            int len = Math.max(text.length(), targetText.length());
            float left = 0;
            for (int i = 0; i < len; i++) {
                char c1 = i < text.length() ? text.charAt(i) : 0;
                char c2 = i < targetText.length() ? targetText.charAt(i) : 0;
                float w1 = getPaint().measureText(String.valueOf(c1));
                float w2 = getPaint().measureText(String.valueOf(c2));

                if (c1 == c2) {
                    canvas.drawText(String.valueOf(c1), left + x, y,
                            getPaint());
                } else {
                    canvas.drawText(String.valueOf(c1), left + x, y
                            - offset, getPaint());
                    canvas.drawText(String.valueOf(c2), left + x, y + height
                            - offset, getPaint());
                }

                left += Math.max(w1, w2);
            }

            if (offset >= height) {
                offset = 0;
                text = targetText;
                state = 0;
                if (pendingText != null) {
                    setText(pendingText);
                }
            }

            postInvalidateDelayed(30);
            return;
        }
    }
}
