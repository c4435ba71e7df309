/*
 * Sends network requests through the native NDKAdapterInterface and keeps a table from each native
 * request id to its url and message, so callers holding only the id can look them up later.
 * sendRequest finds the HttpMessageTask registered for the message's command and decides from the
 * task url whether this is an upload. It then gets an id from the native side, records the request
 * in requestMap and hands it to the plain or upload native call. getMessage, getUrl and
 * removeRequest read or drop entries by that id.
 */
package cn.peldarel.adk.network;

import android.util.Log;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBNetworkManager {

    /**
     * One recorded request, stored in requestMap under its requestId.
     */
    private static class NDKSendData
    {
        long requestId;
        String url;
        BBBaseHttpMessage message;
    }
    private static BBNetworkManager instance = null;

    /**
     * Filled by sendRequest; entries leave only through removeRequest or an upload with no data.
     */
    private HashMap<Long, NDKSendData> requestMap = null;

    private BBNetworkManager()
    {
        requestMap = new HashMap<Long, NDKSendData>();
    }
    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static BBNetworkManager getInstance()
    {
        if (instance == null)
        {
            instance = new BBNetworkManager();
        }
        return instance;
    }

    public long sendRequest(BBBaseHttpMessage message)
    {
        byte[] data = null;
        NDKSendData sendData = new NDKSendData();
        // The registered task supplies the url; with no task for the command, -1 is returned and
        // nothing is recorded.
        HttpMessageTask task = (HttpMessageTask) MessageManager.getInstance().findTask(message.getCmd());
        if (task == null)
        {
            return -1;
        }

        String url = task.getUrl();
        int requestType = 0;
        boolean isUpload = false;
        String paramKey = "";
        // A url substring picks the upload kind: paramKey names the message param holding the
        // bytes, and requestType goes to the native upload. For example, a url containing
        // "/s/upvoice" gives "voiceFile" and 1. Any other url stays a plain request with paramKey
        // "".
        if (url.contains("s/uppic"))
        {
            isUpload = true;
            paramKey = "picFile";
            requestType = 0;
        }
        else if (url.contains("/s/upvoice"))
        {
            isUpload = true;
            paramKey = "voiceFile";
            requestType = 1;
        }
        else if (url.contains("/s/upvideo"))
        {
            isUpload = true;
            paramKey = "videoFile";
            requestType = 2;
        }
        else if (url.contains("/sys/uplog"))
        {
            isUpload = true;
            paramKey = "logFile";
            requestType = 3;
        }
        else if (url.contains("/sys/netlog"))
        {
            isUpload = true;
            paramKey = "logFile";
            requestType = 5;
        }

        long requestId = 0;
        if (isUpload)
        {
            data = (byte[]) message.getParams().get(paramKey);
            // Uploads ask for an id with argument 2 and plain requests with 0.
            requestId = NDKAdapterInterface.sharedInstance().BBCDP_getNetworkId(2);
        }
        else
        {
            requestId = NDKAdapterInterface.sharedInstance().BBCDP_getNetworkId(0);
        }

        // A message that already carries mCDPJson is sent as it is; otherwise the controller
        // prepares it and it is encoded, passing 1 for uploads along with paramKey.
        String jsonStr = message.mCDPJson;
        if (message.mCDPJson == null)
        {
            MessageManager.getInstance().getController().prepareMessage(message);
            jsonStr = message.encodeToCDPJsonBackGround(isUpload ? 1 : 0, paramKey);
        }

        // This query-string url is built only for the debug log; the native calls get the task url
        // and jsonStr. Each param appends "key=value&", so params a=1 and b=2 give "url?a=1&b=2&".
        List<Map.Entry<String, Object>> params = message.encodeInBackGround();
        StringBuffer tmpUrl = new StringBuffer(100);
        tmpUrl.append(task.getUrl());
        tmpUrl.append("?");


        for (Map.Entry<String, Object> entry : params) {
            tmpUrl.append(entry.getKey());
            tmpUrl.append("=");
            tmpUrl.append(entry.getValue().toString());
            tmpUrl.append("&");

        }
        if (BdBaseApplication.isDebug()) {
            Log.e("BBNetworkManager", "######## CDP Request url=" + tmpUrl.toString());
        }
        int postType = 0;
        String cert = "";
        String srvName = null;
        sendData.requestId = requestId;
        sendData.url = url;
        sendData.message = message;
        // Recorded before the native call, so the id resolves in getMessage and getUrl while the
        // request is running; an existing entry with the same id is replaced.
        requestMap.put(requestId,sendData);
        if (!isUpload)
        {
            return NDKAdapterInterface.sharedInstance().BBCDP_sendNetRequest(requestId,
                    url,
                    jsonStr,
                    message);
        }
        else if (data != null && data.length != 0)
        {
            BdLog.d("######## CDP upload start url=" + url + " param=" + jsonStr + " datalen=" + data.length);
            return NDKAdapterInterface.sharedInstance().BBCDP_uploadRequest(requestId,
                    url,
                    jsonStr,
                    data,
                    data.length,
                    postType,
                    requestType,
                    cert,
                    srvName);
        }
        else
        {
            BdLog.error("######## CDP upload stream is null");
            requestMap.remove(requestId);
            return -1;
        }
    }

    /**
     * Returns the stored message for the id, or null when the map is empty or the id is unknown.
     */
    public Object getMessage(long requestId)
    {
        Object object = null;
        if (requestMap == null || requestMap.size() == 0)
        {
            return object;
        }
        NDKSendData sendData =  requestMap.get(requestId);
        if (sendData != null)
        {
            object = sendData.message;
        }

        return object;
    }

    /**
     * Returns the url recorded for the id, or null when there is none.
     */
    public String getUrl(long requestId)
    {
        if (requestMap == null || requestMap.size() == 0)
        {
            return null;
        }
        if(!requestMap.containsKey(requestId))
        {
            return null;
        }
        NDKSendData sendData =  requestMap.get(requestId);
        return sendData.url;
    }

    /**
     * Call once a request is finished; otherwise its entry stays in the map.
     */
    public void removeRequest(long requestId)
    {
        if (requestMap == null || requestMap.size() == 0)
        {
            return;
        }
        requestMap.remove(requestId);
    }
}
