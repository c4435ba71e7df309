/*
 * Consumes the purchase stored in the context's GooglePayInfo and moves to idle on success. A
 * failed consume result schedules a retry five seconds later. Retries repeat until a result
 * succeeds or reset cancels the timer. When consumePurchase itself returns false, on entry or on a
 * retry, state code 113 is saved and no retry is scheduled.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.pay.googlepay.IabHelper;
import cn.peldarel.adk.pay.googlepay.IabResult;
import cn.peldarel.adk.pay.googlepay.Purchase;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ConsumeItemState  extends BaseGooglePayState {
    Timer retryTimer = null;
    TimerTask retryTask = null;

    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Logs the response code as an analytics event before branching, so successes and
            // failures are both counted.
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "google_pay_consume", "" + result.getResponse());
            if (result.isSuccess()) {
                // 消费成功
                if (retryTask != null) {
                    // Cancelling the task and the timer stops a pending retry from consuming again
                    // after this state has gone idle.
                    retryTask.cancel();
                }
                if (retryTimer != null) {
                    retryTimer.cancel();
                }
                goToIdle();
            } else {
                // reschedule
                scheduleRetry();
            }
        }
    };


    public ConsumeItemState(int state) {
        this.state = state;
    }

    @Override
    public void enter(GooglePayContext context) {
        super.enter(context);
        // Saves the code passed to the constructor before consuming, so it is stored even if the
        // call that follows records 113.
        setState(state);
        if (!GooglePayManager.getInstance(context.getContext()).consumePurchase(context.getInfo().getPurchase(), consumeListener)) {
            setState(113);
        }
    }

    /**
     * Every failure schedules a retry on a fresh timer; any previous timer is cancelled first. The
     * timer is not a daemon.
     */
    final void scheduleRetry() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        retryTimer = new Timer("ConsumeItemState", false);
        retryTask = new RetryConsumeTimerTask();
        retryTimer.schedule(retryTask, 5000L);
    }

    private class RetryConsumeTimerTask extends TimerTask {
        @Override
        public void run() {
            retryConsume();
        }
    }

    private void retryConsume() {
        // With no context, no info or no purchase, the retry ends quietly and schedules nothing
        // more.
        if (context == null || context.getInfo() == null) {
            return;
        }

        Purchase purchase = context.getInfo().getPurchase();
        if (purchase == null) {
            return;
        }
        if (!GooglePayManager.getInstance(context.getContext()).consumePurchase(purchase, consumeListener)) {
            setState(113);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }
}
