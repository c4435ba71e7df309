/*
 * Keeps the log level, persisted in shared preferences under "log_level", and uploads queued log
 * chunks one at a time. uploadNextLog starts a background POST for the oldest queued chunk only
 * when no upload is in flight. The completion handler clears the in-flight marker, then either
 * moves on to the next chunk on success or puts the failed chunk back at the front for a later
 * retry. A single lazily created instance owns the shared queue and task field.
 */
package cn.peldarel.adk.core.log;

import android.os.Handler;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

/**
 * 这个类用来管理日志的开启，关闭，上传控制
 */
public class BBLogManager {

    private int logLevel = 0;
    private UploadLogTask uploadTask = null;
    private int logCount = 0;
    private LinkedList<byte[]> pendingLogs = new LinkedList<byte[]>();
    private ByteArrayOutputStream logBuffer = new ByteArrayOutputStream(50*1024);
    private Handler handler = new Handler();

    private BBLogManager() {
        super();
        logLevel = SharedPreferenceHelper.getInt("log_level", 0);
    }

    private static BBLogManager instance = null;
    /**
     * The instance is created on the first call and reused after that; the constructor reads the
     * persisted level at that moment.
     */
    public static BBLogManager getInstance(){
        if(instance == null){
            instance = new BBLogManager();
        }
        return instance;
    }

    public void setLogLevel(int level){
        // Returning early on an unchanged level avoids a needless preferences write.
        if(logLevel == level)return;
        logLevel = level;
        SharedPreferenceHelper.putInt("log_level", logLevel);
    }

    public int getLogLevel(){
        return logLevel;
    }

    public void flushLogs(){
        uploadNextLog();
    }

    public void uploadNextLog(){
        // At most one upload runs at a time: a call while one is active does nothing, and the
        // active task's completion starts the next one.
        if(uploadTask != null)return;
        // Caps the backlog by dropping the oldest chunk once more than 10 are queued; with 12
        // queued, one is dropped here and the next oldest is taken for upload, leaving 10.
        if(pendingLogs.size() > 10) pendingLogs.removeFirst();
        if(pendingLogs.size() > 0){
            byte[] data = pendingLogs.removeFirst();
            uploadTask = new UploadLogTask(data);
            uploadTask.execute();
        }
    }


    private class UploadLogTask extends BdAsyncTask<String, Integer,
            JsonHttpResponsedMessage> {

        private byte[] logData;

        private HttpContext2 httpContext;

        private JsonHttpResponsedMessage response;
        public UploadLogTask(byte[] c) {
            logData = c;
            this.httpContext = new HttpContext2();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JsonHttpResponsedMessage doInBackground(String... strings) {
            httpContext.getRequest().addPostData("logFile", logData);
            // The level is read from the outer manager when the request is built, so a level
            // changed after the chunk was queued is the one sent.
            httpContext.getRequest().addPostParam("logLevel", String.valueOf(logLevel));
            httpContext.getRequest().addPostParam("uId", BBAccountMananger.getInstance().getUid());
            httpContext.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.POST);
            httpContext.getRequest().setUrl("http://media.example/sys/uplog");
            new BdHttpManager2(httpContext).execute(1, 5 * 60 * 1000, 10000);
            response = new JsonHttpResponsedMessage(0);
            // A decoding failure is only printed; the response object is still returned, and its
            // error code then decides success in handleResult.
            try {
                response.decodeInBackGround(0, httpContext.getResponse().data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JsonHttpResponsedMessage msg) {
            handleResult(msg);
        }

        /**
         * uploadTask is cleared first so the uploadNextLog call here is not blocked by the
         * finished task. Any error code other than 200 puts the chunk back at the head, so it is
         * retried before newer ones.
         */
        protected void handleResult(JsonHttpResponsedMessage response){
            uploadTask = null;
            if(response != null && response.getError() == 200){
                uploadNextLog();
            }else{
                pendingLogs.addFirst(logData);
            }
        }
    }
}
