/*
 * Animates a view's top padding from startPadding to endPadding and then calls an optional
 * listener. startAnimation records the view, starts a Scroller-driven FlingRunnable with the
 * distance end minus start, and posts animationRunnable after the duration as a fallback. Each
 * animation frame, FlingRunnable.run turns the Scroller's position into a step and moves the
 * padding through applyPaddingOffset, which clamps at the end value. When time runs out or the end
 * is reached, run posts animationRunnable right away. Both routes end in finishAnimation, which
 * cancels the pending callbacks and then notifies the listener.
 */
package cn.peldarel.adp.widget.listView;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Scroller;

import cn.peldarel.adp.widget.ScrollView.BdOnAnimationOverListener;

public class BdPaddingAnimation4ListView {
    private BdOnAnimationOverListener animationOverListener;

    View targetView;

    int duration;

    /**
     * Minimum padding distance needed to animate; the constructor compares the distance against
     * it.
     */
    private int animationMode = 1;

    FlingRunnable flingRunnable;

    private boolean animationEnabled = true;

    Handler handler = new Handler();

    /**
     * Shared completion path: posted early by run when the motion ends, or posted with a delay as
     * a fallback, and it always delegates to finishAnimation.
     */
    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (flingRunnable != null) {
                flingRunnable.finishAnimation();
            }
        }
    };

    private int endPadding;
    private int startPadding;

    public BdPaddingAnimation4ListView(Context context, int startPadding, int endPadding, int duration) {
        int scrollHeight = Math.abs(startPadding - endPadding);
        this.endPadding = endPadding;
        this.startPadding = startPadding;
        // With equal paddings the distance is 0 < 1, so startAnimation returns at once and the
        // listener is never called.
        if (scrollHeight < animationMode)
            animationEnabled = false;
        flingRunnable = new FlingRunnable(context);
        this.duration = duration;
    }

    public void setOnAnimationOverListener(BdOnAnimationOverListener listener) {
        animationOverListener = listener;
    }

    public void startAnimation(View parentView) {
        if (animationEnabled == false || flingRunnable == null) {
            return;
        }
        // Must be set before startFling, which returns without doing anything while targetView is
        // null.
        targetView = parentView;
        int delta = endPadding - startPadding;
        flingRunnable.startFling(delta, duration);
        // Fallback so the animation finishes after the duration even if frame callbacks stop
        // arriving; run cancels it when it finishes first.
        handler.postDelayed(animationRunnable, duration);
    }

    class FlingRunnable implements Runnable {
        private Scroller scroller;
        private int lastScrollY;

        FlingRunnable(Context context) {
            scroller = new Scroller(context);
        }

        private void removeAnimationCallbacks() {
            if (handler != null) {
                handler.removeCallbacks(animationRunnable);
            }
            if (targetView != null) {
                targetView.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            if (targetView == null || scroller == null) {
                return;
            }
            boolean more = scroller.computeScrollOffset();
            // Once the elapsed time reaches the duration, the animation is treated as done even if
            // the Scroller reports more motion.
            if (scroller.timePassed() >= duration) {
                more = false;
            }
            final int y = scroller.getCurrY();
            // The Scroller reports a running total from 0, so only the change since the last frame
            // is added (e.g. 10 then 25 gives steps 10 and 15).
            int delta = y - lastScrollY;
            boolean overScrolled = false;
            if (more) {
                if (delta != 0) {
                    // A false result means the padding was clamped to endPadding, so no further
                    // frame is posted.
                    overScrolled = !applyPaddingOffset(delta);
                    lastScrollY = y;
                }
                if (!overScrolled) {
                    targetView.postOnAnimation(this);
                }
            } else {
                overScrolled = true;
            }
            if (overScrolled) {
                // Drops the delayed fallback and runs completion on the next handler turn, so the
                // two finish routes do not both fire in this case.
                handler.removeCallbacks(animationRunnable);
                handler.post(animationRunnable);
            }
        }

        public void startFling(int delta, int duration) {
            if (targetView == null || scroller == null) {
                return;
            }
            // A zero distance becomes -1 so the Scroller always has some motion to run.
            if (delta == 0)
                delta--;

            removeAnimationCallbacks();

            // Restarts the step tracking, because the new scroll begins again at y = 0.
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, delta, duration);
            targetView.postOnAnimation(this);
        }

        /**
         * Stops the Scroller and removes the pending frame and fallback callbacks before notifying
         * the listener, so no further padding steps follow the notification.
         */
        final void finishAnimation() {
            handler.removeCallbacks(animationRunnable);
            if (scroller != null) {
                scroller.abortAnimation();
                scroller.forceFinished(true);
            }
            if (targetView != null) {
                targetView.removeCallbacks(this);
            }
            if (animationOverListener != null) {
                animationOverListener.onAnimationOver();
            }
        }
    }

    // Returns false once the padding has reached or passed the end value.
    private boolean applyPaddingOffset(int delta) {
        boolean rtnValue = true;
        int newPadding = targetView.getPaddingTop() + delta;

        // Snaps to the end once the new padding is at or beyond both bounds. For example, start 0
        // and end -100 with current -90 and step -20 gives -110, which becomes -100 and returns
        // false. A value at or above both bounds also snaps to the end.
        if ((newPadding <= endPadding && newPadding <= startPadding) || (newPadding >= endPadding && newPadding >= startPadding)) {
            newPadding = endPadding;
            rtnValue = false;
        }

        targetView.setPadding(targetView.getPaddingLeft(), newPadding, targetView.getPaddingRight(),
                targetView.getPaddingBottom());
        return rtnValue;
    }
}
