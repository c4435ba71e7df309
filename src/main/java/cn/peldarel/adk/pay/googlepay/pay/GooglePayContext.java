/*
 * Holds one payment flow: the current state object, its GooglePayInfo, an Android Context and an
 * optional result listener. States swap themselves in through setState, which resets the outgoing
 * state first, releasing its listeners and, for ConsumeItemState, its retry timer. User-facing
 * text is posted on the default EventBus as an EventBusMessage with code 6021, with the text as
 * its payload.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import android.content.Context;

import cn.peldarel.adk.eventbus.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

public class GooglePayContext {
    private OnPayResultDoneListener resultListener;
    private Context context;
    private GooglePayInfo info;
    private IGooglePayState state;

    public GooglePayContext(Context context, int pType) {
        this.context = context;
    }

    public void setResultListener(OnPayResultDoneListener listener) {
        resultListener = listener;
    }

    public void notifyResult(String result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    public GooglePayInfo getInfo() {
        return info;
    }

    public void setInfo(GooglePayInfo info) {
        this.info = info;
    }

    public void setState(IGooglePayState state) {
        if (this.state != null) {
            this.state.reset();
        }
        this.state = state;
    }

    public void showMessageRes(int stringResId) {
        EventBusMessage msg = new EventBusMessage(6021);
        // The text is resolved through the stored Context, so that context must not be null here.
        msg.payload = context.getString(stringResId);
        EventBus.getDefault().post(msg);
    }

    public void showMessage(String message) {
        EventBusMessage msg = new EventBusMessage(6021);
        msg.payload = message;
        EventBus.getDefault().post(msg);
    }

    public IGooglePayState getState() {
        return state;
    }

    public int getStateCode() {
        // Returns -1 while no state has been set.
        if (state != null) {
            return state.getState();
        }

        return -1;
    }

    public Context getContext() {
        return context;
    }

    public interface OnPayResultDoneListener {
        public void onResult(String mResult);
    }
}
