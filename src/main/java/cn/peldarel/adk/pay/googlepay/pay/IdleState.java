/*
 * Resting state 0 of the pay flow. Entering it sets code 0 and deletes the stored item id, order
 * id, purchase JSON, signature and validation count, so a later buildPayInfo finds them empty.
 * getState reports 0 whatever was set.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

public class IdleState extends BaseGooglePayState implements IGooglePayState {


    public IdleState() {
        state = 0;
    }

    @Override
    public void enter(GooglePayContext context) {
        super.enter(context);
        setState(0);
        clearPayData();
    }

    private void clearPayData() {
        SharedPreferenceHelper.remove("google_pay_buy_item_id");
        SharedPreferenceHelper.remove("google_pay_orderId");
        SharedPreferenceHelper.remove("google_pay_inapp_purchase_data");
        SharedPreferenceHelper.remove("google_pay_inapp_data_signature");
        SharedPreferenceHelper.remove("google_pay_valid_times");
    }

    @Override
    public int getState() {
        return 0;
    }
}
