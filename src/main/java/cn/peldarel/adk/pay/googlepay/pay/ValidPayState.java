/*
 * Checks a Google Play purchase with the server and keeps retrying until it succeeds or passes the
 * retry cap. enter loads the stored attempt count and sends a validation request built from the
 * context's GooglePayInfo. validListener takes the reply: a result of 1 hands over to a
 * ConsumeItemState, while an error or any other result goes to scheduleRetry. The attempt count is
 * kept in SharedPreferences under "google_pay_valid_times", so it outlives a single instance of
 * this state.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.data.PayResultData;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.util.Base64;
import cn.peldarel.adk.pay.message.PayResultResMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidPayState extends BaseGooglePayState implements IGooglePayState {
    
    /**
     * In-memory attempt count, reloaded from storage on each enter and raised only through
     * incrementValidTimes.
     */
    private int validTimes = 0;

    private PayResultTimer payResultTimer = null;

    /**
     * The pick state goes into the inherited state field and is applied by setState when the state
     * is entered.
     */
    public ValidPayState(int pickState) {
        state = pickState;
    }

    @Override
    public void enter(GooglePayContext context) {
        super.enter(context);
        setState(state);
        // Because the count is read from storage, attempts made before this state was re-entered
        // still count toward the cap.
        validTimes = SharedPreferenceHelper.getInt("google_pay_valid_times", 0);
        sendValidateRequest(context.getInfo());
    }

    final void scheduleRetry() {
        int times = incrementValidTimes();
        // incrementValidTimes returns the new count, so attempts 1 to 10 schedule a retry and the
        // eleventh cancels the timer, clears the stored count and goes idle.
        if (times > 10) { // 最大10次
            if (payResultTimer != null) {
                payResultTimer.cancel();
                payResultTimer = null;
            }
            resetValidTimes();
            goToIdle();
        } else {
            // Each retry replaces any previous timer with a newly scheduled one, raises the count
            // and sets state 109.
            if (payResultTimer != null) {
                payResultTimer.cancel();
            }
            payResultTimer = new PayResultTimer();
            payResultTimer.schedule(this);
            setState(109);
        }
    }

    // Only the stored counter is reset; the in-memory count is reloaded on enter
    private void resetValidTimes() {
        SharedPreferenceHelper.putInt("google_pay_valid_times", 0);

    }

    /**
     * Listens on command 1021001, the same command that sendValidateRequest sends.
     */
    private HttpMessageListener validListener = new HttpMessageListener(1021001) {
        @Override
        public void onMessage(ResponsedMessage<?> responseMsg) {
            handleResponse((HttpResponsedMessage)responseMsg);
        }

        public void handleResponse(HttpResponsedMessage resMsg) {
            if (resMsg.hasError()) {
                BdLog.error(resMsg.getErrorString());
                if (context != null) {
                    context.showMessage(resMsg.getErrorString());
                }
                scheduleRetry();
                return;
            }
            // This check runs after the error branch, so an error reply schedules a retry whatever
            // its tag; a good reply with another tag is ignored.
            if (resMsg.getOrginalMessage().getTag() != messageTag) {
                return;
            }
            PayResultResMessage res = (PayResultResMessage)resMsg;
            PayResultData data = res.mData;
            handleResult(data);
        }
    };

    private void handleResult(PayResultData data) {
        if (data != null && data.result == 1) {
            if (payResultTimer != null) {
                payResultTimer.cancel();
            }
            context.notifyResult(data.itemName);
            setState(110);
            resetValidTimes();
            // The new state is set on the context before it is entered.
            ConsumeItemState subState = new ConsumeItemState(108);
            context.setState(subState);
            subState.enter(context);
        } else {
            scheduleRetry();
        }
    }

    /**
     * Resends the request using the context's current info.
     */
    public void validate() {
        sendValidateRequest(context.getInfo());
    }

    /**
     * Synchronized so that raising the count and storing it happen together for this instance.
     */
    private synchronized int incrementValidTimes() {
        validTimes++;
        SharedPreferenceHelper.putInt("google_pay_valid_times", validTimes);
        return validTimes;
    }

    private void sendValidateRequest(GooglePayInfo info) {
        // Without info, payload or signature, nothing is sent and no retry is scheduled, so the
        // state stays where it is.
        if (info == null || info.getPayload() == null || info.getInAppDataSignature() == null) {
            return;
        }
        // The listener is registered before the send so that the reply can reach it.
        registerListener6(validListener);
        BBBaseHttpMessage message = new BBBaseHttpMessage(1021001);
        message.addParam("pType", Integer.valueOf(18));
        String orderId = info.getOrderId();
        if (orderId == null || "".equals(orderId)) {  // orderId 为空时从 payload 中取
            try {
                // optString gives an empty string when "developerPayload" is absent; if the
                // payload is not JSON, orderId keeps its null or empty value.
                orderId = new JSONObject(info.getPayload()).optString("developerPayload");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        message.addParam("orderId", orderId);
        message.addParam("pResult", Integer.valueOf(1));
        message.addParam("ssl", Integer.valueOf(1));
        // Payload and signature are sent Base64-encoded from their default-charset bytes.
        message.addParam("googlePayData", Base64.encode(info.getPayload().getBytes()));
        message.addParam("googlePaySign", Base64.encode(info.getInAppDataSignature().getBytes()));
        sendMessage2(message);
    }
}
