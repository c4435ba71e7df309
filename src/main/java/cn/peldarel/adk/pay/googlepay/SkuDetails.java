package cn.peldarel.adk.pay.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as Play billing lists them (JSON, the sku under "productId"). */
public class SkuDetails {
    String mSku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() { return mSku; }
}
