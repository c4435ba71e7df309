// Stand-in for the Alipay sign-in SDK, which no registry serves: no Alipay account is reached, so
// every request answers that nothing was authorised (status 6001, cancelled, with an empty result).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not authorised");
        return result;
    }
}
