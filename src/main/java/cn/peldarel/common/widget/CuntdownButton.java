/*
 * A button with a countdown runnable. Each tick shows the whole seconds left, e.g. "42s", and
 * reposts itself one second later. Once the duration has passed, it re-enables the button,
 * restores pendingText and clears counting.
 */
package cn.peldarel.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CuntdownButton extends AppCompatButton {

    long startTime = 0;
    long duration = 60000;
    String pendingText = null;
    boolean counting = false;

    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            long currTime = System.currentTimeMillis();
            if (currTime - startTime < duration) {
                // Seconds are truncated: with duration 60000 and 1500 ms elapsed, 58500 / 1000
                // gives 58.
                int sec = (int) ((duration - (currTime - startTime)) / 1000);
                setText(sec + "s");
                // Any queued copy is dropped first, so only one tick is ever pending.
                removeCallbacks(this);
                postDelayed(this, 1000);
                counting = true;
            } else {
                setEnabled(true);
                setText(pendingText);
                counting = false;
                pendingText = null;
            }
        }
    };

    public CuntdownButton(Context context) {
        super(context);
    }

    public CuntdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public CuntdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
