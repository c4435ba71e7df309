package cn.peldarel.adk.utils;

import android.content.Context;

import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adk.sharelogin.shareutil.ShareConfig;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay (pType 3) through the WeChat SDK: whether WeChat is installed, whether it can pay,
 * and handing an order's pay request (the fields of WeChat's unified order) to WeChat.
 */
public class WeChatUtil {

    private static IWXAPI api(Context context, String appId) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
    }

    public static boolean isInstalled(Context context) {
        return api(context, ShareConfig.Companion.getInstance().getWechatAppId()).isWXAppInstalled();
    }

    /** Installed, and new enough to pay. */
    public static boolean isAvailable(Context context) {
        IWXAPI api = api(context, ShareConfig.Companion.getInstance().getWechatAppId());
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /** False when WeChat took no request; the outcome comes back from WeChat, not from here. */
    public static boolean pay(Context context, OrderData.WeixinOrder order) {
        IWXAPI api = api(context, order.appid);
        api.registerApp(order.appid);
        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.packageValue = order.packageValue;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        return api.sendReq(req);
    }
}
