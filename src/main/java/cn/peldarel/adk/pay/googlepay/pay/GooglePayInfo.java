/*
 * Carries the data of one payment: the MallItem, the order id from the server, the purchase, the
 * payload and the in-app data signature. setInAppDataSignature and setBuyItemId also write their
 * value to shared preferences under fixed keys before assigning the field. The other setters only
 * assign, so those values live only as long as this object. payload and the signature stay null
 * until set.
 */
package cn.peldarel.adk.pay.googlepay.pay;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.pay.googlepay.Purchase;

public class GooglePayInfo {
    private MallItem item;
    private int mode = 0;
    private int count = 1;
    private String orderId;
    private Purchase purchase;
    private String buyItemId;
    private String payload = null;
    private String inAppDataSignature = null;

    public MallItem getItem() {
        return item;
    }

    public void setItem(MallItem item) {
        this.item = item;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }

    public void setInAppDataSignature(String inAppDataSignature) {
        SharedPreferenceHelper.saveString("google_pay_inapp_data_signature", inAppDataSignature);
        this.inAppDataSignature = inAppDataSignature;
    }

    public void setBuyItemId(String buyItemId) {
        SharedPreferenceHelper.saveString("google_pay_buy_item_id", buyItemId);
        this.buyItemId = buyItemId;
    }
}
