/*
 * Adds shared parameters to each HTTP message passing through this rule, then signs them. process
 * hands the message to addCommonParams and returns the same object, so all changes happen in
 * place. Identity and device fields are added first. Then any old sig is removed and, unless the
 * command is one of three excluded ones, all params are turned into JSON, UTF-8 bytes and Base64
 * and given to the native signer, whose answer is stored as sig.
 */
package cn.peldarel.adk.base.rule;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.PackageInfoMananger;
import cn.peldarel.adk.core.util.Base64;
import cn.peldarel.adp.framework.controller.HttpRule;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.baobao.sdk.BaobaoAppConfig;
import cn.peldarel.devlib.app.DeviceIDMananger;
import cn.peldarel.devlib.data.VersionInfo;

import com.umeng.analytics.AnalyticsConfig;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONObject;

public class BBCommonHttpRule extends HttpRule {
    private static Random random = new Random(System.currentTimeMillis());

    public BBCommonHttpRule(int priority) {
        super(priority);
    }

    @Override
    public HttpMessage process(HttpMessage httpMessage) {
        addCommonParams(httpMessage);
        return httpMessage;
    }


    private void addCommonParams(HttpMessage httpMessage) {
        VersionInfo info = PackageInfoMananger.getInstance().getVersionInfo();
        httpMessage.addParam("uId", BBAccountMananger.getInstance().getUid());
        httpMessage.addParam("netType", BdNetUtil.getStatusInfoString());

        if (httpMessage.getCmd() == 1021000 ||
                httpMessage.getCmd() == 1021001) {
            httpMessage.addParam("ssl", 1);
        }


        if (info != null) {
            httpMessage.addParam("apiVersion", info.getInnerVersionName());
        }
        // Device identity and channel fields are added only while getHasLogin() returns 0.
        if (BBAccountMananger.getInstance().getHasLogin() == 0) {
            httpMessage.addParam("appName", BaobaoAppConfig.appName);
            httpMessage.addParam("deviceOs", "Android");
            httpMessage.addParam("deviceId", DeviceIDMananger.getInstance().getDeviceId());

            // A non-empty serverHost wins over the analytics channel read from the application.
            httpMessage.addParam("channel", StringHelper.isNotEmpty(BaobaoAppConfig.serverHost) ? BaobaoAppConfig.serverHost : AnalyticsConfig.getChannel(TbadkApplication.getInstance()));
        }

        //防止重复
        httpMessage.removeParam("sig");
        // The old sig was removed first, so it is never part of the signed JSON; for the three
        // excluded commands it stays removed and no new one is added.
        if(httpMessage.getCmd() != 1007004
                && httpMessage.getCmd() != 1007005
                && httpMessage.getCmd() != 1007007) {

            JSONObject jsonObject = new JSONObject(httpMessage.getParams());

            String plainParam = jsonObject.toString();
            if (plainParam != null) {
                try {
                    byte[] data = plainParam.getBytes("UTF-8");
                    // 对请求参数进行Base64编码后签名
                    plainParam = Base64.encode(data);
                    String sig = NDKAdapterInterface.sharedInstance().getRequestSign(plainParam);
                    if (sig != null) {
                        // sig is added after signing, so it is the one parameter the signature
                        // does not cover; a null from the signer leaves the message unsigned.
                        httpMessage.addParam("sig", sig);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
