/*
 * Builds CommonHttpRequest instances with a fixed base URL and the current account's uId
 * parameter. It also computes the sig parameter that CommonHttpRequest.execute adds just before
 * sending. The request tag comes from the unique id of a BaseActivity or BaseService context; a
 * null context or any other kind leaves the tag unset.
 */
package cn.peldarel.werewolf.network;

import android.content.Context;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.BaseService;
import cn.peldarel.adk.core.util.Base64;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RequestFactory {

    public static <T> CommonHttpRequest<T> createRequest(Context context, Class<T> tClass) {
        CommonHttpRequest<T> request = new CommonHttpRequest<T>(tClass);
        request.setBaseUrl("http://api.example/");
        request.addParam("uId", BBAccountMananger.getInstance().getUid());
        if (context != null) {
            if (context instanceof BaseActivity) {
                request.setTag(((BaseActivity) context).getUniqueId());
            }
            if (context instanceof BaseService) {
                request.setTag(((BaseService) context).getUniqueId());
            }
        }
        return request;
    }


    // Signs the Base64 of the JSON-encoded headers through the native adapter
    public static <T> void signRequest(CommonHttpRequest<T> request) {
        // Because execute calls this on every send, whatever headers the request holds at that
        // moment are what get signed.
        String headerStr = new JSONObject(request.getHeaders()).toString();
        if (headerStr != null) {
            String ndkMsg = null;
            try {
                String signStr = Base64.encode(headerStr.getBytes("UTF-8"));
                NDKAdapterInterface ndkAdapter = NDKAdapterInterface.sharedInstance();
                ndkMsg = ndkAdapter.getRequestSign(signStr);
                // A null result from the native adapter leaves the request without a sig parameter
                // instead of failing the send.
                if (ndkMsg != null) {
                    request.addParam("sig", ndkMsg);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

}
