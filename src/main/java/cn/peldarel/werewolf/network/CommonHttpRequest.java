/*
 * Wraps the base HTTP request so that each execute call first adds a signature parameter and each
 * response is read as a JSON envelope. parseResponse copies the envelope's "error" object into the
 * callback's error fields. When errno is 430 and the account reports being logged in, it also
 * sends background message 1001003. It hands the payload to the base parser only when errno is
 * 200.
 */
package cn.peldarel.werewolf.network;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.data.ErrorData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.network.ZXHttpCallback;
import cn.peldarel.devlib.network.ZXHttpRequest;
import cn.peldarel.devlib.network.ZXHttpResponse;
import cn.peldarel.devlib.text.BBStringUtil;

import org.json.JSONObject;

public class CommonHttpRequest<T> extends ZXHttpRequest<T> {

    private String responseKey = null;



    public CommonHttpRequest(Class clazz) {
        super(clazz);
    }
    @Override
    public void execute(ZXHttpCallback<T> callback){
        // Signing has to happen before super.execute so that the sig parameter is part of the
        // request that goes out.
        RequestFactory.signRequest(this);
        super.execute(callback);
    }
    @Override
    protected boolean parseResponse(String response, ZXHttpResponse<T> callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            ErrorData errorData  = BBJsonUtil.fromJson(jsonObject.optString("error"),ErrorData.class);
            callback.error.errno = errorData.errno;
            callback.error.errmsg = errorData.errmsg;
            callback.error.usermsg = errorData.usermsg;

            if(callback.error.errno == 430 && BBAccountMananger.getInstance().getHasLogin() == 1){
                BBBaseHttpMessage message = new BBBaseHttpMessage<>(
                        1001003);
                MessageManager.getInstance().sendMessageFromBackground(
                        message);
            }
            if(callback.error.errno == 200) {
                String jsonStr = response;
                // With responseKey set, only the string stored under that key is parsed into T;
                // otherwise the whole body is parsed.
                if (BBStringUtil.isNotEmpty(responseKey)) {
                    jsonStr = jsonObject.optString(responseKey);
                }

                if(super.parseResponse(jsonStr,callback)== false){
                    return false;
                }
                return true;
            }else{
                // Any errno other than 200 returns false without parsing the payload; for example,
                // errno 430 yields false after the message is sent.
                return false;
            }
        } catch (Exception e) {
            // A body that is not valid JSON, or any other exception above, ends here; errno -1
            // marks a local failure rather than a server code.
            callback.error.errno = -1;
            e.printStackTrace();
            return false;
        }
    }
}
