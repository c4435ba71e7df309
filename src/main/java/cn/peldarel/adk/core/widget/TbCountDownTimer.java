package cn.peldarel.adk.core.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时
 */
public abstract class TbCountDownTimer {

    /**
     * 总时长
     */
    private long millisInFuture;
    /**
     * 倒计时间隔
     */
    final long countDownInterval;

    boolean cancelled = false;

    /**
     * 结束时间
     */
    long stopTimeMillis;

    public TbCountDownTimer(long millisInFuture, long countDownInterval) {
        // Intervals below 50 ms are raised to 50 ms.
        if (countDownInterval < 50) {
            countDownInterval = 50;
        }
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    /**
     * Start the countdown.
     */
    public synchronized final TbCountDownTimer start() {
        // A zero or negative duration calls onFinish at once on the caller's thread and posts
        // nothing.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        cancelled = false;
        // The end time is based on elapsedRealtime, so changes to the wall clock do not move it.
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeMessages(1);
        Message m = handler.obtainMessage(1);
        // The first tick is posted rather than called directly, so onTick always runs on the
        // handler's thread.
        handler.sendMessage(m);
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * Handler() binds to the Looper of the thread that constructs the timer, so that thread must
     * have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TbCountDownTimer.this) {
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                // cancel() removes pending messages. This check covers a message that is already
                // being handled.
                if (cancelled) {
                    return;
                }

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // In the last partial interval this reports 0, then waits exactly the
                    // remainder before finishing.
                    onTick(0);
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += countDownInterval;

                    // After this step the delay never exceeds countDownInterval. For example, with
                    // a 1000 ms interval and a 300 ms onTick the delay is 700 ms.
                    if (delay > countDownInterval) delay = countDownInterval;
                    if(delay<50) delay = 50;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
