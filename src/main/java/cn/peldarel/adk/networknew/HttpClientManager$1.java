package cn.peldarel.adk.networknew;

import android.util.Log;

import cn.peldarel.adp.framework.message.DownloadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes the response body into the target file and reports either the file or a failure string.
 * The callback may be null.
 */
class HttpClientManager$1 implements Callback {
private final HttpClientManager owner;
private final File file;
private final DownloadCallBack callback;

HttpClientManager$1(final HttpClientManager owner,File file,DownloadCallBack callback){
        this.owner = owner;
    this.file=file;
    this.callback=callback;
    }

@Override
public void onFailure(Call call,IOException e){
        // Deleting a partial file stops download's exists() shortcut from treating it as complete.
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
        if(!response.isSuccessful()){
        throw new IOException("HTTP "+response.code());
        }
        fos=new FileOutputStream(file);
        // Copies at most 2048 bytes per read until the stream returns -1.
        while((len=is.read(buff))!=-1){
        fos.write(buff,0,len);
        }
        fos.flush();
        if(callback!=null){
        callback.onResult(file);
        }
        }catch(IOException e){
        Log.e("HttpClientManager",e.toString());
        // Same cleanup and failure report as onFailure.
        if(file.exists()){
        file.delete();
        }
        if(callback!=null){
        callback.onResult("下载失败");
        }
        }finally{
        // Both streams are closed in every case. A close error is only logged and does not call
        // the callback again.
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
