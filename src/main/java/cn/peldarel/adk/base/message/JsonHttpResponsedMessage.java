/*
 * Base response for JSON replies. decodeInBackGround gunzips the body and decodes it with the
 * charset from the content type. parseServerCode then copies the server's error number and message
 * onto the message. A few codes trigger global actions before the subclass hook
 * decodeLogicInBackGround receives the parsed JSONObject, which is null when the body is empty or
 * not valid JSON. hasError treats anything other than a successful transport with code 200 as an
 * error.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.data.ErrorData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.StringHelper;

import org.json.JSONObject;

public class JsonHttpResponsedMessage<T> extends HttpResponsedMessage {
    public static final int TYPE_HTTP = 0;
    //socket请求返回1
    public static final int TYPE_SOCKET = 1;
    private final String TAG = "######response";
    private int mType = TYPE_HTTP;
    //用于socket 返回request
    public int mSocketCmd;
    public T data;


    /**
     * @param cmd command identification
     */
    public JsonHttpResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public boolean hasError() {
        return !isSuccess()
                || getError() != 200;
    }


    /*根据服务器code来处理一些通用逻辑
     *
     */
    @Override
    public final void decodeInBackGround(int cmd, byte[] data) throws Exception {


        byte[] unzipData = decodeByGZIP(data);
        String jsonStr = new String(unzipData, getCharset());

        JSONObject json = null;
        // An empty body skips parsing, so the error code stays whatever the transport set.
        if (StringHelper.isNotEmpty(jsonStr)) {
            json = parseServerCode(jsonStr);
        }

          /*全局通用需要立即处理的返回*/
        if (getError() == 430) {
            BBBaseHttpMessage msg = new BBBaseHttpMessage(1001003);
            MessageManager.getInstance().sendMessageFromBackground(msg);
        }
        else  if (getError() == 503) {
            CustomResponsedMessage msg = new CustomResponsedMessage(2007007);
            msg.setErrorString(this.getErrorString());
            MessageManager.getInstance().dispatchResponsedMessageToUI(msg);


        } else if (getError() == 431 && getOrginalMessage() != null) {
            // uId must be stored as a String param, or this cast throws.
            String uid = (String)(((HttpMessage) getOrginalMessage()).getParams().get("uId"));
            // Login state is cleared only when the request's uId matches the current account, so a
            // 431 for another user leaves it alone.
            if(StringHelper.isNotEmpty(uid) && uid.equals(BBAccountMananger.getInstance().getUid())){
                BBAccountMananger.getInstance().setHasLogin(0);
            }
        }

        // Runs for every code, including those handled above, and json may be null.
        decodeLogicInBackGround(cmd, json);
    }

    @Override
    public void logStatInBackground(int cmd, HttpContext2 context2) {
        super.logStatInBackground(cmd, context2);
    }

    /*块处理服务器异常code跟msg
     * @return 如果解析失败return null
      */
    private JSONObject parseServerCode(String jsonStr) {
        JSONObject json = null;
        if (jsonStr != null) {
            try {
                ErrorData errorData = new ErrorData();
                // Invalid JSON throws here first, so the error code is left unchanged and null is
                // returned.
                json = new JSONObject(jsonStr);
                errorData.parserJson(jsonStr);
                setError(errorData.getErrorNumber());
                // The error string is overwritten only for codes other than 200.
                if (getError() != 200) {
                    setErrorString(errorData.getErrorMsg());
                }
            } catch (Exception e) {
                BdLog.logError("NetWork", "parseServerCode", "error = " + e.getMessage());
            }
        }
        return json;
    }

    private String getCharset() throws Exception {
        String charset = "utf-8";
        String contentType = getContentType();

        if (contentType != null) {
            // Takes the text after "charset=" up to the next space or the end, e.g. "text/json;
            // charset=gbk" gives "gbk"; utf-8 is used when no charset is present.
            int startPos = contentType.indexOf("charset");

            if (startPos != -1) {
                int endPos = contentType.indexOf(' ', startPos);
                if (endPos == -1) {
                    charset = contentType.substring(startPos + "charset=".length());
                } else {
                    charset = contentType.substring(startPos + "charset=".length(), endPos);
                }
            }
        }
        return charset;
    }

    /*子类在此解析返回的json数据*/
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {


    }

    public int getNetType() {
        return mType;
    }

    public void setNetType(int type) {
        this.mType = type;
    }

    public T getData() {
        return data;
    }
}
