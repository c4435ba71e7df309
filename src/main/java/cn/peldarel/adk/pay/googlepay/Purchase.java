package cn.peldarel.adk.pay.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as Play billing reports it: its item type, its purchase data (JSON, the sku
 * under "productId") and the signature over that data.
 */
public class Purchase {
    String mItemType;
    String mSku;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSku = new JSONObject(jsonPurchaseInfo).optString("productId");
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getSku() { return mSku; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
