/*
 * Infers whether the soft keyboard is shown from how far the layout's bottom edge moves up from
 * the largest bottom seen so far. The first layout only records positions and reports -1. Later
 * layouts report -3 when the bottom drops past a threshold and -2 when it returns to the maximum.
 * The threshold is the navigation bar height found through reflection on the display, but never
 * less than a dimension resource.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;

public class KeyboardRelativeLayout extends RelativeLayout {

    /**
     * States: -1 initial layout, -3 keyboard shown, -2 keyboard hidden.
     */
    public interface OnKybdsChangeListener {
        void onKeyboardStateChanged(int state);
    }

    /**
     * The smallest gap taken to mean a keyboard, read once from application resources when the
     * view is built.
     */
    private final int minKeyboardHeight = TbadkApplication.getInstance().getResources()
            .getDimensionPixelOffset(R.dimen.default_gap_80);

    /**
     * The largest bottom edge seen. The gap is measured against it.
     */
    private int maxBottom;

    public KeyboardRelativeLayout(Context context) {
        super(context);
        initWindowManager();
    }

    private WindowManager windowManager;

    private boolean initialized = false;

    private boolean keyboardShown;

    private int lastBottom = 0;

    private OnKybdsChangeListener listener;

    private int keyboardHeight;

    public KeyboardRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWindowManager();
    }

    public void setOnkbdStateListener(OnKybdsChangeListener listener) {
        this.listener = listener;
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attributeSet,
            int defStyle) {
        super(context, attributeSet, defStyle);
        initWindowManager();
    }

    private void initWindowManager() {
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            initialized = true;
            lastBottom = b;
            maxBottom = b;
            if (listener != null) {
                listener.onKeyboardStateChanged(-1);
            }
        } else {
            // Grows only, so a layout that ends up taller raises the baseline.
            maxBottom = maxBottom < b ? b : maxBottom;
            int virtualKeyHeight = getVirtualKeyHeight();
            // Without this floor, a navigation bar appearing could be mistaken for a keyboard. A
            // failed lookup returns a negative value and falls through to the minimum.
            if (virtualKeyHeight > 0) {
                keyboardHeight = Math.max(virtualKeyHeight, minKeyboardHeight);
            } else {
                keyboardHeight = minKeyboardHeight;
            }

            // Example: maxBottom 1800, b 1000 and threshold 200 give an 800px gap, so the keyboard
            // is shown.
            if ((maxBottom - b) > keyboardHeight) {
                keyboardShown = true;
                // Reports only when the bottom moved up since the last layout, so repeated layouts
                // at the same size do not report again.
                if (lastBottom > b) {
                    if (listener != null) {
                        listener.onKeyboardStateChanged(-3);
                    }
                }
            }
            // Hidden is reported only when the bottom returns exactly to maxBottom, and only after
            // a shown state.
            if (keyboardShown && maxBottom == b) {
                keyboardShown = false;
                if (listener != null) {
                    listener.onKeyboardStateChanged(-2);
                }
            }
            lastBottom = b;
        }
    }

    // Height of the navigation bar: real display height minus usable height.
    private int getVirtualKeyHeight() {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics is called through reflection. Any failure leaves realHeight at 0.
            method.invoke(display, metrics);
            realHeight = metrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // getHeight is the usable height, which excludes the navigation bar.
        int displayHeight = display.getHeight();
        return realHeight - displayHeight;
    }

}
