/*
 * Pay step 4 launches the store purchase for the item in the context's info and routes the result.
 * On success, it records the purchase, its JSON and its signature, marks 107 and hands over to
 * validation at step 108. If the launch is refused or there is no info, it sets 6 and returns to
 * idle. A failed purchase also shows a message and reports the order to the server as failed.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import android.util.Log;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.pay.googlepay.IabHelper;
import cn.peldarel.adk.pay.googlepay.IabResult;
import cn.peldarel.adk.pay.googlepay.Purchase;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.BdLog;

import com.umeng.analytics.MobclickAgent;

public class GotoBuyState extends BaseGooglePayState {


    public GotoBuyState() {
        state = 4;
    }

    @Override
    public void enter(GooglePayContext context) {
        super.enter(context);
        GooglePayInfo info = this.context.getInfo();
        // Without pay info there is no item or order to buy, so the state fails immediately.
        if (info == null) {
            setState(6);
            goToIdle();
            return;
        }

        // launchPurchaseFlow returns false when another billing operation is already running.
        if (GooglePayManager.getInstance(context.getContext()).launchPurchaseFlow(info.getOrderId(), info.getItem().productId, purchaseListener)) {
            setState(4);
        } else {
            setState(6);
            goToIdle();
        }

    }

    IabHelper.OnIabPurchaseFinishedListener purchaseListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "google_pay_buy", "" + result.getResponse());

            if (result.isFailure()) {
                BdLog.error("Error purchasing: " + result);
                int errMsg = R.string.google_pay_buy_fail;
                // Codes -1005 and 1 both mean the user cancelled, so they show the cancel text;
                // every other code shows the generic failure text.
                switch (result.getResponse()) {
                    case -1005:
                    case 1:
                        errMsg = R.string.google_pay_cancel;
                        break;
                }
                onPurchaseError(errMsg);
                return;
            }
            onPurchaseFinished(result, purchase);
            Log.d("GotoBuyState", "Purchase successful.");
        }
    };

    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        setState(107);
        ValidPayState state = new ValidPayState(108);

        String payLoad = purchase.getOriginalJson();
        context.getInfo().setPurchase(purchase);

        // Only the JSON is persisted here; the signature is kept on the info object alone.
        SharedPreferenceHelper.putString("google_pay_inapp_purchase_data", payLoad);
        context.getInfo().setPayload(payLoad);

        String dataSignature = purchase.getSignature();
        context.getInfo().setInAppDataSignature(dataSignature);

        context.setState(state);
        state.enter(context);
    }

    public void onPurchaseError(int errMsgId) {
        context.showMessageRes(errMsgId);
        setState(6);
        goToIdle();
        reportOrder();
    }

    /**
     * Sends the current order id to the server with fixed type and result parameters, where the
     * result is 2.
     */
    private void reportOrder() {
        BBBaseHttpMessage httpMsg = new BBBaseHttpMessage(1021001);
        httpMsg.addParam("pType", 18);
        httpMsg.addParam("orderId", context.getInfo().getOrderId());
        int status = 2;
        httpMsg.addParam("pResult", status);
        MessageManager.getInstance().sendMessage(httpMsg);
    }

}
