package cn.peldarel.adk.networknew;

import android.util.SparseArray;

import cn.peldarel.adp.framework.message.DownloadCallBack;

import java.io.File;
import java.util.LinkedList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * All downloads share one static OkHttpClient. The constructor is public and replaces that client
 * every time it runs.
 */
public class HttpClientManager {
    private static HttpClientManager instance;

    private static OkHttpClient client;

    private final String tag = "HttpClientManager";

    private SparseArray<LinkedList<Object>> pendingCalls;

    public HttpClientManager(){
        client = new OkHttpClient();
        pendingCalls = new SparseArray<LinkedList<Object>>();
    }

    public static HttpClientManager getInstance(){
        if(instance == null){
            instance = new HttpClientManager();
        }
        return instance;
    }



    /**
     * An existing file at saveFile/fileName counts as done: the callback gets it at once and
     * nothing is fetched. Otherwise the download runs asynchronously and reports through
     * HttpClientManager$1.
     */
    public <T> void download(String fileUrl,String fileName,String saveFile,final DownloadCallBack<T> callback){
        final File file = new File(saveFile,fileName);
        if(file.exists()){
            if(callback!=null){
                callback.onResult(file);
            }
            return;
        }
        Request request = new Request.Builder().url(fileUrl).build();
        client.newCall(request).enqueue(new HttpClientManager$1(this, file, callback));
    }
}
