/*
 * Delays validation of a ValidPayState by five seconds on a non-daemon background timer, then
 * calls validate on the main thread through a main-looper handler. Scheduling a state other than
 * the pending one cancels the timer first. A task that fires with no pending state cancels the
 * timer.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class PayResultTimer {
    private Timer timer;
    private Handler handler;

    public PayResultTimer() {
        timer = new Timer("payResult", false);
        handler = new Handler(Looper.getMainLooper());
    }

    public void cancel() {
        timer.cancel();
    }

    /**
     * The most recently scheduled state; every task that fires validates this one.
     */
    ValidPayState pendingState = null;

    public void schedule(ValidPayState payState) {
        if (pendingState != null) {
            if (pendingState != payState) {
                timer.cancel();
            }
        }
        pendingState = payState;
        PayResultTimerTask task = new PayResultTimerTask();

        timer.schedule(task, 5000);
    }

    class PayResultTimerTask extends TimerTask {

        private PayResultTimerTask() {
        }

        @Override
        public void run() {
            if (pendingState != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // pendingState is read when the runnable runs, so it validates whichever
                        // state was scheduled last, not the one current when the task was created.
                        pendingState.validate();
                    }
                });
            } else
                timer.cancel();
        }
    }
}
