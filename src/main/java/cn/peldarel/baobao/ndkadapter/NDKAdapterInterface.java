/*
 * Bridges Java to the native "cdp_jni" library. Class initialization loads the library; when
 * loading succeeds, init passes it file paths prepared by ProtoBufCopyHelper. Instance methods
 * wrap native network, download, upload, RTP and call functions behind flags and checks. Native
 * code calls back through the static BBJNI_ methods, which post work to a Handler so that decode
 * tasks run and their messages are dispatched through MessageManager. Downloads share a
 * synchronized map: a request stores a placeholder, the response callback replaces it with bytes,
 * and BBCDP_getReceiveDataByNId takes them out once.
 */
package cn.peldarel.baobao.ndkadapter;

import android.os.Handler;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.DebugModeManager;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.connection.ConnectionStateManager;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.connection.coder.DecoderHelper;
import cn.peldarel.adk.core.socket.ProtoBufCopyHelper;
import cn.peldarel.adk.core.util.Base64;
import cn.peldarel.adk.network.BBNetworkManager;
import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.UniqueIdGenerator;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.BdLoadLibraryHelperCallback;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.adp.lib.util.NativeLoader;
import cn.peldarel.baobao.ndkadapter.data.NDKUserData;
import cn.peldarel.baobao.ndkadapter.data.PhoneStateCustomRspMessage;
import cn.peldarel.baobao.ndkadapter.data.TelPushData;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class NDKAdapterInterface {
    private static NDKAdapterInterface mMananger;

    /**
     * Created during class initialization, so it is bound to the Looper of the thread that first
     * loads this class; every posted callback runs there.
     */
    private static Handler mHandler = new Handler();

    /**
     * -1 until init succeeds; 0 means the native init succeeded, and any other value is the
     * failing result of the native init.
     */
    private static int isInitSucc = -1;

    public static final int NDK_ERROR = -100;

    private static int mSendIndex = 0;
    private static int mReceIndex = 0;

    /**
     * Tag given to every decode task this class starts.
     */
    static int mId = UniqueIdGenerator.getInstance().nextId();

    public static NDKAdapterInterface sharedInstance(){
        if(mMananger == null){
            mMananger = new NDKAdapterInterface();
        }
        return mMananger;
    }

    /**
     * Does nothing until the library is loaded or after a successful init, so a failed init can be
     * retried by a later call. An exception from BBCDP_init is turned into -1, and connection pipe
     * availability follows the result.
     */
    public static void init(){
        if(!isLoadLib)
            return;

        if(isInitSucc==0){
            return;
        }

        try {
            isInitSucc = BBCDP_init();
        }catch (Exception e){
            isInitSucc = -1;
            e.printStackTrace();
        }

        BdLog.info("cdp_init:"+isInitSucc);
        ConnectionStateManager.getInstance().setPipeAvailable(isInitSucc==0);
        if(isInitSucc!=0){
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "ndk_init_fail");
        }
    }

    /**
     * Returns true unless the library is loaded and init returned 0; request sending and network
     * notices are skipped in that case.
     */
    private boolean isNDKFail(){
        if(!isLoadLib)
            return true;

        if(isInitSucc !=0){
            return true;
        }

        return false;
    }


    /**
     * Keyed by the id given to BBCDP_downloadRequest. A value is either DOWNLOAD_PENDING or the
     * received bytes. Every access synchronizes on the map itself, because native callbacks and
     * callers reach it from different threads.
     */
    private static HashMap<Long,byte[]> mDownloadTable = new HashMap<Long,byte[]>();

    /**
     * Compared by identity, so only this exact array marks a download that has not arrived yet.
     */
    private static final byte[] DOWNLOAD_PENDING = new byte[1];

    /**
     * The return value of loadLibrary gives the starting flag. The callback then overwrites it,
     * sets native logging from the debug setting, updates pipe availability and calls init, which
     * needs the flag already set.
     */
    static boolean isLoadLib = NativeLoader.getInstance().loadLibrary(BdBaseApplication.getInstance(), "cdp_jni",2, new BdLoadLibraryHelperCallback(){

        @Override
        public void callback(boolean isLoadLib) {
            BdLog.info("load_cdp===="+isLoadLib);
            NDKAdapterInterface.isLoadLib = isLoadLib;
             if(!isLoadLib){
                 MobclickAgent.onEvent(TbadkApplication.getInstance(), "ndk_load_fail");
             }else{
                 if(DebugModeManager.getInstance().isVerboseLogging()){
                     NDKAdapterInterface.sharedInstance().BBCDP_needPrintLog(1);
                 }else{
                     NDKAdapterInterface.sharedInstance().BBCDP_needPrintLog(0);
                 }
             }
            ConnectionStateManager.getInstance().setPipeAvailable(isLoadLib);

            init();

        }


    });

    public NDKAdapterInterface(){

    }

    /**
     * While 0, download and upload requests return -1 without reaching native code.
     */
    private int mLibcurlUseFlag = 0;

    public void BBCDP_setLibcurlFlag(int flag){
        mLibcurlUseFlag = flag;
    }

    /**
     * Copies the files first so the three paths exist before they are checked. The existence and
     * size checks only log; the native CDPInit result is returned whatever they find.
     */
    private static int BBCDP_init(){

        ProtoBufCopyHelper.copyFiles();

        String idlPath = ProtoBufCopyHelper.getIdlPath();
        String configPath = ProtoBufCopyHelper.getConfigPath();
        String caBundlePath = ProtoBufCopyHelper.getCaBundlePath();


        File f = new File(idlPath);
        File fConfig = new File(configPath);
        File caPath = new File(caBundlePath);


        BdLog.info("idl = "+idlPath+"|"+configPath);
        if(f.exists()){
            BdLog.info("config idl = "+f.length());
        }else{
            BdLog.info("config idl = null");
        }
        if(fConfig.exists()){
            BdLog.info("config idl path = "+fConfig.length()+" "+configPath);
        }else{
            BdLog.info("config idl path = null");
        }

        BdLog.info("ca-bundle.crt path = "+caBundlePath);

        if(caPath.exists()){
            BdLog.info("ca-bundle.crt path = "+caPath.length());
        }else{
            BdLog.info("ca-bundle.crt path = null");
        }

        return CDPInit(idlPath,configPath,caBundlePath);
    }

    /**
     * When non-empty, this string is returned as the signature by both sign methods for any
     * command, in place of calling native code.
     */
    private String mMagicStr = null;
    public String BBCDP_getRequestSign(String command){
        if(mMagicStr!=null && mMagicStr.length()>0)
            return mMagicStr;
        else
            return getRequestSign(command);
    }

    /**
     * isocid is not passed on, so this takes the same path as BBCDP_getRequestSign.
     */
    public String BBCDP_getRequestSignExt(String command,int isocid){
        if(mMagicStr!=null && mMagicStr.length()>0)
            return mMagicStr;
        else
            return getRequestSign(command);
    }

    public void BBCDP_setMagicString(String magicString){
        mMagicStr = magicString;
    }

    public String BBCDP_getFaceZipPW(){
        return getPacketZipPW(0);
    }

    public int BBCDP_needPrintLog(int isNeed){
        return needPrintLog(isNeed);
    }

    public int BBCDP_entryBackground(){
        return entryBackground();
    }


    public long BBCDP_getNetworkId(int primeFlag){
        return getNetworkId(primeFlag);
    }


    public int BBCDP_TelCall(int state,String uid){

        return CDPTelCall(state, uid);
    }


    public String BBCDP_WX_getPayConfigInfo(){
        return wxGetPayConfigInfo();
    }



    /**
     * When positive, RTP send and get return 0 without calling native code.
     */
    private int mDemoFlag = 0;

    public void BBCDP_setDemoFlag(int flag){
        mDemoFlag = flag;
    }

    /**
     * Appends each chunk to a file named sendRTPData, and mSendIndex keeps the total bytes written
     * so far.
     */
    public void BBCDP_writeSendRTPData(byte[] data,int datalen){
        FileOutputStream out;

        try {
            out = new FileOutputStream("sendRTPData", true);
            out.write(data,0,datalen);
            mSendIndex+=datalen;
            out.close();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void BBCDP_writeReceRTPData(byte[]data,int datalen){
        FileOutputStream out;

        try {
            out = new FileOutputStream("receRTPData", true);
            out.write(data,0,datalen);
            mReceIndex+=datalen;
            out.close();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for null data and 0 in demo mode; otherwise it returns the native result, with
     * mIsLightWeight passed as the flag argument before the user data.
     */
    public int BBCDP_RTPSendData(byte[] data, int datalen,Object mUserData,int mIsLightWeight){
        if(data==null)
            return -1;
        if(mDemoFlag>0)
            return 0;
        return CDPRTPSendData(data,datalen,mIsLightWeight,mUserData);
    }

    public int BBCDP_RTPGetData(byte[] data, int datalen,Object mUserData,int mIsLightWeight){
        if(data==null)
            return -1;
        if(mDemoFlag>0)
            return 0;
        return CDPRTPGetData(data,datalen,mIsLightWeight,mUserData);
    }


    /**
     * Copies the buffer so the queued task keeps its own bytes, whatever later happens to the
     * caller's array. Decoding then runs as a DecodePhonePushTask started from the Handler thread.
     */
    public static void BBJNI_telStatusPush(final int cid,final int state,final byte[] data,final Object mUserData){

        final byte[] recData = data.clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DecodePhonePushTask task = new DecodePhonePushTask(cid,state,recData);
                task.setTag(mId);
                task.setImmediatelyExecut(true);
                task.execute();
            }
        });

    }

    /**
     * Only the length is logged on the Handler thread; the copied bytes go nowhere else.
     */
    public static void BBJNI_receiveRtpData(final byte[] data, final int datalen,int mPayloadType,int mIsLightWeight,int mFlag,final Object mUserData){
        final byte[] recData = data.clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BdLog.log("cdp====== NDK receive datalen="+datalen);
            }
        });
    }

    public int BBCDP_SetOffline(int offline){
        return switchIsOffline(offline);
    }

    /**
     * Returns an entry once and then removes it. An entry still holding the 1-byte placeholder
     * from BBCDP_downloadRequest is removed, and null is returned.
     */
    public byte[] BBCDP_getReceiveDataByNId(final long nId){
        synchronized (mDownloadTable) {
            byte[]data = mDownloadTable.remove(nId);
            if(data!=null && data!=DOWNLOAD_PENDING){
                return data;
            }
        }
        return null;
    }


    /**
     * When the string parses as a URL, only its path part (without host or query) goes to native
     * code; when it is malformed, the whole string is sent unchanged.
     */
    public long BBCDP_sendNetRequest(long msgtype, String url,String data,Object userData){
        try {
            URL u = new URL(url);

            return CDPSendNetRequest(msgtype, u.getPath(), data, userData,0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return CDPSendNetRequest(msgtype, url, data, userData,0);
    }

    /**
     * msgtype doubles as the download id. The placeholder is stored before the native call, so
     * that BBJNI_receiveResponsedData recognizes the response as a download even if it arrives
     * immediately.
     */
    public long BBCDP_downloadRequest(long msgtype, String url,String headers, int usecache,int timeOut,Object userData){
        if(mLibcurlUseFlag==0)
            return -1;
        BdLog.log("##### CDP Adapter download nId="+msgtype+" url="+url);
        byte[]d = DOWNLOAD_PENDING;
        synchronized (mDownloadTable) {
            mDownloadTable.put(msgtype, d);
        }
        return CDPDownloadNetRequest(msgtype, url,headers, usecache, timeOut, userData);
    }

    /**
     * Rejects a disabled libcurl flag, a negative id, a null url or data, and a zero length with
     * -1. It also rewrites one fixed host prefix to "/", so the native side gets a path.
     */
    public long BBCDP_uploadRequest(long msgtype, String url,String headers, byte[] postData,int dataLength, int dataType, int usecache,String mimeType,Object userData){
        if(mLibcurlUseFlag==0 || msgtype<0 || url==null || postData==null || dataLength ==0){
            BdLog.log("##### CDP upload error nId="+msgtype+" url="+url+" datalen="+dataLength+" libcurlFlag="+mLibcurlUseFlag);
            return -1;
        }
        String tempUrl = url.replace("http://media.app.example/","/");
        BdLog.log("##### CDP Adapter upload nId="+msgtype+" url="+url+"datalen="+dataLength);
        return CDPUploadNetRequest(msgtype, tempUrl, headers, mimeType, postData, dataLength, usecache, dataType, userData);
    }





    /**
     * Each request gets a fresh network id. The native result is cut to int and reported to
     * ConnectionStateManager before the analytics events: 0 counts as a socket send and 100 as a
     * switch to HTTP.
     */
    public long BBCDP_sendRequest(String url,String data,Object ext){
        if(isNDKFail()){
            return NDK_ERROR;
        }
        long  t = BBCDP_getNetworkId(0);
        int resId = (int) BBCDP_sendNetRequest(t, url,data,ext);
        ConnectionStateManager.getInstance().onForceOffline(resId);
        byte[] d = Base64.decode(data);
        String str = new String(d);
        if(resId == 0){
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "run_socket_total_count");
        }else if(resId == 100){
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "run_socket_switch_http_count");
        }

        return resId;
    }

    /**
     * Decodes a response off the UI thread and dispatches the message in onPostExecute. A decode
     * exception leaves mMessage null, so nothing is dispatched.
     */
    public static class DecodeChatPushTask extends BdAsyncTask<Boolean,Boolean,Boolean>{

        private int mCmd;
        private byte[] mData;
        private JsonHttpResponsedMessage mMessage;
        private Object mUserData;

        public  DecodeChatPushTask(int cmd,byte[] data,Object userData){
            this.mCmd =cmd;
            this.mData =data;
            this.mUserData =userData;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            try {
                mMessage = DecoderHelper.decode(mCmd,mData,mUserData);
                // Drops the raw buffer once decoding succeeds so that it can be collected while
                // the task is still referenced.
                mData =null;
            } catch (Exception e) {

                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The watchdog is reset for every response, including one that failed to decode.
            ConnectionStateManager.getInstance().resetWatchDogTimer();
            if(mMessage!=null){
                if (mMessage.getError() != 200 && mMessage.getOrginalMessage()!=null) {
                    int cmd = mMessage.getOrginalMessage().getCmd();
                    HttpMessageTask task = (HttpMessageTask) MessageManager.getInstance().findTask(cmd);
                }
                MessageManager.getInstance().dispatchResponsedMessageToUI(mMessage);
            }

        }
    }

    /**
     * Parses a call-state push as UTF-8 JSON into TelPushData and dispatches it on the UI thread.
     * Data of one byte or less skips parsing, so the message still goes out with its cid and state
     * but null mTelData.
     */
    public static class DecodePhonePushTask extends BdAsyncTask<Boolean,Boolean,Boolean>{

        private byte[] mData;
        private TelPushData mTelData;
        private int mCid;
        private int mStatus;

        public  DecodePhonePushTask(int cid,int state,byte[] data){
            this.mCid =cid;
            this.mStatus =state;
            this.mData =data;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            String str = null;
            try {
                if(mData.length >1){
                    str = new String(mData, "utf-8");
                    BdLog.log("tel_push="+"status:"+mStatus+str);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if(str!=null)
            mTelData = BBJsonUtil.fromJson(str, TelPushData.class);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The message is always sent under id 2009002, whether or not parsing produced data.
            PhoneStateCustomRspMessage msg = new PhoneStateCustomRspMessage(2009002);
            msg.mCid = mCid;
            msg.mState = mStatus;
            msg.mTelData = mTelData;
            MessageManager.getInstance().dispatchResponsedMessageToUI(msg);
        }
    }

    /**
     * Native code calls this off the UI path, so polling is started through the Handler.
     */
    public static void BBJNI_getMsgNotify(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PollingManager.getInstance().startPolling();
            }
        });
    }

    public static Object BBJNI_handleParamRequest() {
        return NDKUserData.getAUserData();
    }

    public static void BBJNI_Log(String log){
        BdLog.log(log);
    }

    /**
     * A response whose id is in the download table replaces the placeholder with its bytes for
     * later retrieval. Otherwise it is decoded only when a pending message exists for the id or
     * when cmd is 1003 or 1901. The request is removed before decoding, and anything else is
     * logged and dropped.
     */
    public static void BBJNI_receiveResponsedData(final byte[] data, final int cmd, final long nId, final Object mUserData) {
        boolean isDownload;
        synchronized (mDownloadTable) {
            isDownload = mDownloadTable.containsKey(nId);
            if(isDownload){
                mDownloadTable.put(nId, data);
            }
        }
        if(isDownload){
            BdLog.debug("cdp======== receive download data callback nId="+nId+" len="+data.length);
        }
        else{
            final Object message = BBNetworkManager.getInstance().getMessage(nId);
            if (message != null || cmd == 1003 || cmd == 1901) {
                BBNetworkManager.getInstance().getUrl(nId);
                BBNetworkManager.getInstance().removeRequest(nId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DecodeChatPushTask task = new DecodeChatPushTask(cmd, data, message);
                        task.setTag(mId);
                        task.setImmediatelyExecut(true);
                        task.execute();
                    }
                });
            }
            else{
                BdLog.debug("cdp======== receive data callback nId="+nId+" len="+data.length+" userdata is null");
            }
        }
    }

    /**
     * Network changes are not passed on until the library is loaded and initialized.
     */
    public void onNetWorkStateChanged(int state){
        if(isNDKFail()){
            return;
        }
        CDPNetworkChangedNotify(state);
    }

    /**
     * Reads the current connection status and passes it to the native static overload below.
     */
    public static void notifyNetworkChange(){
        notifyNetworkChange(BdNetUtil.getConnectStatus());
    }

    /**
     * The native methods below are bound when cdp_jni loads; calling one before that throws
     * UnsatisfiedLinkError.
     */
    public static native int CDPInit(String idlPath,String configPath,String caPath);

    public native int checkSDKValid();

    public native int entryBackground();

    public native long getNetworkId(int primeFlag);

    public native int needPrintLog(int isNeed);


    public native void setRtcConfig(int flag,String h264Path,String abPath,String abPass);

    public native void setWarnConfig(int flag,int maxRtt,int maxLossRate);


    public native String getRequestSign(String command);

    public native String getRequestSignExt(String command,int isocid);

    public native String getPacketZipPW(int flag);

    public native int speexInit(int paramInt1, int paramInt2, int paramInt3);

    public native int switchHttps(int paramInt);

    public native int switchMediaHttps(int paramInt);

    public native int onlyUseHttp(int paramInt);

    /**
     * BBCDP_downloadRequest fills these in order with the id, url, headers, cache flag, timeout
     * and user data, whatever the parameter names say.
     */
    public native long CDPDownloadNetRequest(long mUrl, String WechatHeader, String pathStr, int isOffPath, int payType, Object userData);

    public native long CDPUploadNetRequest(long nId, String url,String headers, String mimeType, byte[] postData,int dataLength,
                                           int payType, int usecache,Object userData);

    public native long CDPSendNetRequest(long mUrl,String name,String data,Object userData,int disOrder);

    public native int CDPNetworkChangedNotify(int state);

    public native int switchIsOffline(int onLine);

    public native String wxGetPayConfigInfo();

    public native int CDPRTPSendData(byte[] data, int datalen,int flag,Object mUserData);

    public native int CDPRTPGetData(byte[] data, int datalen,int flag,Object mUserData);

    public native int CDPTelCall(int state,String uid);

    public native static void setDNSCacheConfig(int flag);

    public native static int notifyNetworkChange(final int netState);

    public native void notifyNGBIp(String mHost,String mIp,int mPort,int mWeight,boolean mIsIPv6);

}
