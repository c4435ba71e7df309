/*
 * Downloads a file over HTTP with OkHttp and writes it into a given directory, reporting the
 * outcome through a DownloadCallBack. download skips the network when the target file already
 * exists. Otherwise it enqueues a call whose FileDownloadCallback streams the response body to
 * disk. On success the File goes to onResult; on failure any partial file is deleted and a failure
 * string goes to onResult instead.
 */
package cn.peldarel.adk.networknew;

import android.util.SparseArray;

import cn.peldarel.adp.framework.message.DownloadCallBack;

import java.io.File;
import java.util.LinkedList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import android.util.Log;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpClientManager {
    private static HttpClientManager instance;

    /**
     * Shared by all instances; each construction replaces it with a new OkHttpClient.
     */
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
     * FileDownloadCallback.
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
        // The callback runs on an OkHttp background thread, not on the caller's thread.
        client.newCall(request).enqueue(new FileDownloadCallback(this, file, callback));
    }

    /**
     * onResult receives either the File or a failure string, so receivers must check the type.
     */
    static class FileDownloadCallback implements Callback {
    private final HttpClientManager owner;
    private final File file;
    private final DownloadCallBack callback;

    FileDownloadCallback(final HttpClientManager owner,File file,DownloadCallBack callback){
            this.owner = owner;
        this.file=file;
        this.callback=callback;
        }

    @Override
    public void onFailure(Call call,IOException e){
            // Deleting a partial file keeps a later download from returning it as already done.
            if(file.exists()){
            file.delete();
            }
            if(callback!=null){
            callback.onResult("下载失败");
            }
            }


    @Override
    public void onResponse(Call call,Response response)throws IOException {
            InputStream is = null;
            byte[]buff=new byte[2048];
            int len = 0;
            FileOutputStream fos =null;
            try{
            Log.e("HttpClientManager","total------>"+response.body().contentLength());
            is=response.body().byteStream();
            // A non-success status becomes an IOException, so it takes the same delete-and-report
            // path as a read error.
            if(!response.isSuccessful()){
            throw new IOException("HTTP "+response.code());
            }
            fos=new FileOutputStream(file);
            // Copies in 2048-byte chunks until read returns -1.
            while((len=is.read(buff))!=-1){
            fos.write(buff,0,len);
            }
            fos.flush();
            if(callback!=null){
            callback.onResult(file);
            }
            }catch(IOException e){
            Log.e("HttpClientManager",e.toString());
            if(file.exists()){
            file.delete();
            }
            if(callback!=null){
            callback.onResult("下载失败");
            }
            }finally{
            // Both streams are closed here; a failure while closing is only logged.
            try{
            if(is!=null){
            is.close();
            }
            if(fos!=null){
            fos.close();
            }
            }catch(IOException e){
            Log.e("HttpClientManager",e.toString());
            }
            }
            }
            }
}
