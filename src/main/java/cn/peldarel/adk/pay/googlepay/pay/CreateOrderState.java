/*
 * Asks the server for a new order for the context's MallItem, then returns to idle or moves on to
 * GotoBuyState. enter registers a listener for command 1021000 and sends the request; both carry
 * this state's tag. A successful reply is used only when its original message has that same tag.
 * The order id from the reply is saved to shared preferences and to GooglePayInfo before the next
 * state enters.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdLog;

public class CreateOrderState extends BaseGooglePayState  {
    private int from;
    private HttpMessageListener orderListener = new HttpMessageListener(1021000) {
        @Override
        public void onMessage(ResponsedMessage responseMessage) {
            HttpResponsedMessage pHttpResponsedMessage = (HttpResponsedMessage) responseMessage;
            handleResponse(pHttpResponsedMessage);
        }

        public void handleResponse(HttpResponsedMessage pHttpResponsedMessage) {
            // Errors are handled before the tag check, so any error reply for 1021000 that reaches
            // this listener shows the text and goes idle.
            if (pHttpResponsedMessage.hasError()) {
                BdLog.error(pHttpResponsedMessage.getErrorString());
                if (context != null) {
                    context.showMessage(pHttpResponsedMessage.getErrorString());
                }
                goToIdle();
            } else {
                if (pHttpResponsedMessage.getOrginalMessage().getTag() != messageTag) {
                    return;
                }
                PayResponsedMessage mPayResponsedMessage = (PayResponsedMessage) pHttpResponsedMessage;
                OrderData data = mPayResponsedMessage.data;
                handleOrderData(data);
            }
        }
    };

    public CreateOrderState(int from) {
        this.from = from;
        // Code 1 is kept only in memory; enter does not call setState, so nothing is saved at this
        // step.
        this.state = 1;
    }

    @Override
    public void enter(GooglePayContext context) {
        super.enter(context);
        MallItem item = context.getInfo().getItem();
        registerListener6(orderListener);
        createOrder(item);
    }

    private void handleOrderData(OrderData data) {
        // Code 3 is saved first, and the order id is set on the info before newState.enter, so it
        // is already present when GotoBuyState enters.
        setState(3);
        GotoBuyState newState = new GotoBuyState();
        //将订单信息记录在本地
        SharedPreferenceHelper.saveString("google_pay_orderId", data.orderId);
        context.getInfo().setOrderId(data.orderId);
        context.setState(newState);
        newState.enter(context);
    }

    private void createOrder(MallItem item) {
        // A null item sends no request, but the listener stays registered until this state is
        // reset.
        if (item == null) {
            return;
        }

        BBBaseHttpMessage httpMessage = new BBBaseHttpMessage(1021000);
        httpMessage.addParam("pType", 18);
        httpMessage.addParam("itemId", item.itemId);
        httpMessage.addParam("from", from);
        httpMessage.addParam("ssl", 1);
        sendMessage2(httpMessage);
    }
}
