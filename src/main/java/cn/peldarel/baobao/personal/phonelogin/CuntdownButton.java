/*
 * Button that disables itself and shows a seconds countdown. startCountdown saves the current
 * text, disables the button and posts tickRunnable. tickRunnable re-posts itself each second until
 * durationMillis has passed since startTime, then re-enables the button and restores the saved
 * text.
 */
package cn.peldarel.baobao.personal.phonelogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CuntdownButton extends Button{

    public CuntdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CuntdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CuntdownButton(Context context) {
        super(context);
    }

    // Shows the remaining seconds once per second, then restores the original text
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime < durationMillis) {
                // Remaining time is truncated to whole seconds. With 60000 ms duration and 1500 ms
                // elapsed, 58500 / 1000 gives 58, shown as "58s".
                int second = (int)((durationMillis - (currentTime - startTime)) / 1000);
                setText(second + "s");
                // Removing before re-posting keeps at most one pending tick.
                removeCallbacks(tickRunnable);
                postDelayed(tickRunnable, 1000);
                counting = true;
            } else {
                setEnabled(true);
                setText(originalText);
                counting = false;
                originalText = null;
            }
        }
    };
    long startTime = 0;
    long durationMillis = 60000;
    String originalText = null;
    boolean counting = false;

    public void startCountdown() {
        // A restart during a countdown keeps the first saved text rather than the "Ns" label,
        // because originalText is cleared only when a countdown ends.
        if (originalText == null) {
            originalText = getText().toString();
        }
        setEnabled(false);
        counting = true;
        startTime = System.currentTimeMillis();
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    public boolean isCounting() {
        return counting;
    }
}
