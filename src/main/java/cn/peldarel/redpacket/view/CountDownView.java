/*
 * A text view that counts down whole seconds. startCountDown runs a Timer that subtracts one each
 * second and posts each value to the handler. updateText then shows the value after preText, in
 * the format chosen by timeType. Once the count drops below zero, it posts stopCountDown, which
 * cancels the timer, calls the finish listener and clears pending posts. Starting again cancels
 * the previous timer and drops its queued updates, so only one countdown drives the view.
 */
package cn.peldarel.redpacket.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.devlib.time.BBTimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends TextView {
    private final String tag="CountDownView___";
    private final int defaultCount=5;

    /**
     * May be null, as setTime passes, in which case finishing has no callback.
     */
    private onFinishListerner finishListener;
    private String preText = "";

    private Timer timer;
    /**
     * Bound to the looper of the thread that builds the view, so posted updates run there rather
     * than on the Timer thread.
     */
    Handler handler = new Handler();
    /**
     * 0 uses formatTime, 1 formatMinuteSecond, 2 the plain number; any other value leaves the text
     * unchanged.
     */
    private int timeType = 0;

    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void startCountDown(final long time, final onFinishListerner listerner) {
        finishListener = listerner;

        super.setVisibility(View.VISIBLE);

        if(timer!=null) {
            timer.cancel();
        }
        timer = null;
        handler.removeCallbacksAndMessages(null);
        timer = new Timer();
        // ticks once per second; stops once the remaining time drops below zero
        timer.schedule(new TimerTask() {
            long time1 = time;
            @Override
            public void run() {
                // The first run fires at once and subtracts first, so time 3 shows 2, 1, 0 one
                // second apart and the next tick finishes; the start value is never shown.
                time1 -= 1;
                if (time1 < 0) {
                    // This runs on the Timer thread, so stopping is posted to the handler's thread.
                    cancel();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopCountDown();
                        }
                    });
                    return;
                }


                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateText(time1);
                    }
                });
            }


        }, 0, 1000);

    }

    public void setTime(long time){
        // Time 0 reaches -1 on the first tick, so the countdown stops at once and its text is left
        // unchanged.
        startCountDown(time, null);
    }

    public void updateText(long time) {
        switch (timeType){
            case 0:
                // Times are in seconds and scaled to milliseconds for the formatters, e.g. 90
                // becomes 90000.
                setText(preText+ BBTimeUtil.formatTime(time * 1000));
                break;
            case 1:
                setText(preText+BBTimeUtil.formatMinuteSecond(time * 1000));
                break;
            case 2:
                setText(preText+ time);
                break;
        }

    }

    public void setPretext(String t){
        preText = t;
    }

    public void setTimeType(int type){
        timeType = type;
    }

    /**
     * A manual stop also fires onFinish when a listener is set.
     */
    public void stopCountDown() {
        if(timer!=null){
            timer.cancel();
        }
        if(finishListener!=null){
            finishListener.onFinish();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public interface onFinishListerner{
        public void onFinish();
    }
}
