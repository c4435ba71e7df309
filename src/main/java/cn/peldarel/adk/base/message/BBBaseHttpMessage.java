/*
 * Base HTTP request message that carries a typed payload and can encode its parameters for socket
 * and CDP sending. encodeToSocketJsonBackGround adds the common params and drops "sig". It signs
 * the Base64 of the remaining JSON through the native adapter with mSocketCmd, then returns the
 * Base64 of the JSON with the new sig added. genCDPJson prepares the message, chooses a file
 * parameter to leave out based on the task URL, and stores the Base64 JSON from
 * encodeToCDPJsonBackGround in mCDPJson.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adk.core.util.Base64;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BBBaseHttpMessage<T> extends HttpMessage {
    private final String TAG = "BBBaseHttpMessage__";
    public int mSocketCmd = 0;
    private boolean isRefresh;
    private T mData = null;
    //计算好的CDP发送json
    public String mCDPJson = null;

    public BBBaseHttpMessage(int cmd) {
        super(cmd);
    }

    public BBBaseHttpMessage(int priority_level, int cmd) {
        super(priority_level, cmd);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    /*处理带参数的Url形式
     *   */
    @Override
    public List<Map.Entry<String, Object>> encodeInBackGround() {
        List<Map.Entry<String, Object>> postKeys = super.encodeInBackGround();
        StringBuffer ss = new StringBuffer(150);
        if (postKeys != null) {
            ss.append(MessageManager.getInstance().getHttpManager().findTask(getCmd()).getUrl());
            ss.append("?");
            for (Map.Entry<String, Object> entry : postKeys) {
                ss.append(entry.getKey());
                ss.append("=");
                // toString is called on each value, so every entry returned by the superclass
                // needs a non-null value.
                ss.append(entry.getValue().toString());
                ss.append("&");
            }
        }
        return postKeys;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /*处理跟http一样json为body,但是要加上sign字段
     * 排除params中描述的字段
     *   */
    public String encodeToSocketJsonBackGround() {
        HttpMessageTask mtask = MessageManager.getInstance().getHttpManager().findTask(getCmd());
        MessageManager.getInstance().getHttpManager()
                .addCommonParams(this);
        ConcurrentHashMap<String, Object> paramsMap = getParams();
        //sign不参与签名,过滤掉
        paramsMap.remove("sig");
        // org.json copies the map entries into the JSONObject, so later edits to paramsMap do not
        // change it.
        JSONObject jsonObject = new JSONObject(paramsMap);
        String jsonString = jsonObject.toString();
        String signMd5 = null;
        if (jsonString != null) {
            try {
                String jsonEncode = Base64.encode(jsonString.getBytes("UTF-8"));
                // Base64编码
                signMd5 = NDKAdapterInterface.sharedInstance().getRequestSignExt(jsonEncode, mSocketCmd);
                // A null signature makes the whole method return null instead of producing JSON
                // without a sig.
                if (signMd5 == null) {
                    BdLog.error("socket sign failed!");
                    return null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            if (signMd5 != null) {
                jsonObject.put("sig", signMd5);
            }
            String paramBody = jsonObject.toString();

            BdLog.debug("requestCode=" + mSocketCmd + "|data=" + paramBody);
            return Base64.encode(paramBody.getBytes("UTF-8")); // Base64编码
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String encodeToCDPJsonBackGround(int scenario, String fileKey) {
        MessageManager.getInstance().getHttpManager()
                .addCommonParams(this);
        ConcurrentHashMap<String, Object> paramsMap = getParams();
        Object fileObj = null;
        // With scenario 0 nothing is removed and fileKey is ignored; with a scenario above 0 the
        // file value is taken out only while the JSON is built.
        if (scenario > 0) {
            fileObj = paramsMap.remove(fileKey);
        }
        JSONObject jsonObject = new JSONObject(paramsMap);
        String content = jsonObject.toString();
        // Restores the removed entry, so getParams holds the same entries after encoding as
        // before.
        if (fileObj != null){
            paramsMap.put(fileKey,fileObj);
        }
        if (content != null) {
            try {
                return Base64.encode(content.getBytes("UTF-8")); // Base64编码
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 计算mCDPJson,上传接口的文件参数不参与
     */
    public void genCDPJson() {

        HttpMessageTask httpTask = (HttpMessageTask) MessageManager.getInstance().findTask(getCmd());
        // With no registered task, nothing is encoded and mCDPJson keeps whatever value it had
        // before.
        if (httpTask == null) {
            return;
        }
        MessageManager.getInstance().getController().prepareMessage(this);
        String path = httpTask.getUrl();
        String fileKey = "";
        int scenario = 1;
        // The URL picks the excluded parameter, e.g. a path containing /s/upvideo sets fileKey to
        // videoFile with scenario 1, while any unmatched URL sets scenario 0 so no parameter is
        // left out.
        if (path.contains("s/uppic")) {
            fileKey = "picFile";
        } else if (path.contains("/s/upvoice")) {
            fileKey = "voiceFile";
        } else if (path.contains("/s/upvideo")) {
            fileKey = "videoFile";
        } else if (path.contains("/sys/uplog")) {
            fileKey = "logFile";
        } else if (path.contains("/sys/netlog")) {
            fileKey = "logFile";
        } else {
            scenario = 0;
        }
        mCDPJson = encodeToCDPJsonBackGround(scenario, fileKey);
    }

}
