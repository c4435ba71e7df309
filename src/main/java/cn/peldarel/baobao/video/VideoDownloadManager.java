/*
 * Runs one video download at a time as a background task and passes its progress and result
 * messages to a Handler supplied by the caller. startDownload creates a task only when none is
 * held and both url and path are non-null. The task clears the manager's reference when it
 * finishes or is cancelled, which lets a new download start. Results go out as message code 222 on
 * success or cancel and 333 on failure, through an inner Handler to the callback.
 */
package cn.peldarel.baobao.video;

import android.os.Handler;
import android.os.Message;

import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdLog;

public class VideoDownloadManager {
	private DownLoadingAsyncTask  downloadTask = null;
	public static VideoDownloadManager instance;
	/**
	 * Creates the instance on the first call, and every later call returns that same object.
	 */
	public static VideoDownloadManager getInstance(){
		if(instance == null){
			instance = new VideoDownloadManager();
		}
		return instance;
	}
	
	private VideoDownloadManager(){
		
	}
	
	public void startDownload(String url,String path,Handler callbackHandler){
		// A request made while a task is held is dropped without notice, even for a different url.
		if(downloadTask == null && url != null && path!= null){
			downloadTask = new DownLoadingAsyncTask(url,path);
			downloadTask.setHandler(callbackHandler);
			downloadTask.execute();
		}
	}
	
	private class DownLoadingAsyncTask extends BdAsyncTask<String, Integer, Boolean>{
		private String url = null;
         private String savePath = null;
	 private Handler callbackHandler = null;
	 private DownloadHandler downloadHandler = null;
	 private HttpContext2 httpContext;
		 /**
		  * DownloadHandler is built with no Looper argument, so it binds to the Looper of the
		  * thread running this constructor, which must have one.
		  */
		 public DownLoadingAsyncTask(String completeUrl,String downloadFilePath){
			  this.url = completeUrl;
			  this.savePath = downloadFilePath;
			  httpContext = new HttpContext2();	
			  downloadHandler = new DownloadHandler();
		 }
		 
		 public void setHandler(Handler handler){
			 this.callbackHandler = handler;
		 }
		 
		 @Override
		protected Boolean doInBackground(String... params) {
			 
			// Stays false when download throws, so onPostExecute sends 333.
			Boolean result = false;
	       	try {
	       		httpContext.getRequest().setUrl(this.url);
	       		httpContext.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);
	       		BdHttpManager2 manager = new BdHttpManager2(httpContext);
	       		result = manager.download(savePath, downloadHandler,111, 2, 300 * 1000, 5000 * 2);
			} catch (Exception e){
				 BdLog.error(getClass().getName(),"doInBackground",e.getMessage());
			}
	       	 
			 return result;
		}

		@Override
		public void cancel(){
			super.cancel(true);
			 downloadHandler.sendEmptyMessage(222);
			 // Clearing the field lets the next startDownload create a fresh task.
			 VideoDownloadManager.this.downloadTask = null;
		}
		@Override
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			 // The slot is freed before the result message is sent, so the callback can start
			 // another download straight away.
			 VideoDownloadManager.this.downloadTask = null;
			if(result){
				downloadHandler.sendEmptyMessage(222);
			}else{
				 downloadHandler.sendEmptyMessage(333);
			}
		}
		
		private class DownloadHandler extends Handler{
			@Override
			public void handleMessage(Message msg){
				// The callback's handleMessage is called directly on this handler's thread rather
				// than posted; with no callback set, messages are dropped.
				if(callbackHandler != null){
					 callbackHandler.handleMessage(msg);
				}
			}
		}
	 }
}
