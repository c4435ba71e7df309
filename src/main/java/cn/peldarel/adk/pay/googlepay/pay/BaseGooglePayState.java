/*
 * Shared base for payment states. Each state keeps the GooglePayContext it entered, a message tag
 * drawn once per instance, and an integer state code that setState also saves to shared
 * preferences. Outgoing messages and listeners with no tag get this tag, so one unregister by tag
 * removes this state's listeners; reset posts that unregister to the main thread. goToIdle saves
 * code 2, swaps the context to a new IdleState, then enters it.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import android.os.Handler;
import android.os.Looper;

import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.UniqueIdGenerator;
import cn.peldarel.adp.framework.listener.MessageListener;
import cn.peldarel.adp.framework.message.Message;

public abstract class BaseGooglePayState implements IGooglePayState {
    protected GooglePayContext context;
    protected int messageTag = UniqueIdGenerator.getInstance().nextId();
    protected int state;

    public void enter(GooglePayContext context) {
        this.context = context;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        SharedPreferenceHelper.saveInt("google_pay_state", state);
    }
    public void registerListener6(MessageListener<?> listener) {
        // A listener that already has a non-zero tag keeps it, so this state's unregister leaves
        // it in place.
        if (listener != null && listener.getTag() == 0) {
            listener.setTag(messageTag);
        }
        final MessageManager mgr = MessageManager.getInstance();
        mgr.registerListener(listener);
    }

    public void scheduleUnregister() {
        // Posting to the main looper lets reset be called from another thread, such as a retry
        // timer, while the unregister still runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final MessageManager mgr = MessageManager.getInstance();
                mgr.unRegisterListener(messageTag);
            }
        });
    }

    public void sendMessage2(Message<?> msg) {
        if (msg == null) {
            return;
        }
        if (msg.getTag() == 0) {
            msg.setTag(messageTag);
        }
        BBMessageCenterManager mgr = BBMessageCenterManager.getInstance();
        mgr.dispatchMessage(msg);
    }

    protected void goToIdle() {
        setState(2);
        IdleState newState = new IdleState();
        // context.setState resets this state, which schedules its unregister, before the new state
        // enters.
        context.setState(newState);
        newState.enter(context);
    }

    @Override
    public void reset() {
        scheduleUnregister();
    }
}
