/*
 * Manages the expression packs stored under "/.expression/". It downloads single expression files,
 * downloads and unzips whole packs, deletes pack folders, and checks or restores the default pack
 * whose URL is stored in shared preferences under "default_express". Each job is a BdAsyncTask:
 * doInBackground does the file or network work, and onPostExecute updates the shared maps and
 * fields. Single-file downloads are tracked by URL in downloadTasks and pack downloads by exprName
 * in packageTasks, so a repeated request reuses the running task. The default pack follows this
 * path: loadDefaultExpression, then UnZipExpressTask, then a pack download if needed, then
 * loadDefaultFromPrefs.
 */
package cn.peldarel.adk.expression;

import android.os.Handler;
import android.os.Message;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.util.UnZipHelper;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionDetailData;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.FileHelper;
import cn.peldarel.adp.lib.util.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 下载管理表情管理类
 * */
public class ExpressionDownLoadManager {

	public static ExpressionDownLoadManager instance;
	/**
	 * Maps each URL to its running single-file download. Entries are added by
	 * startExpressionDownload and removed by the task's onExpressionDownloaded. The private
	 * constructor assigns a fresh empty map.
	 */
	public static HashMap<String, DownloadExpressionTask> downloadTasks;

	public static ExpressionDownLoadManager getInstance() {
		if (instance == null) {
			instance = new ExpressionDownLoadManager();
		}
		return instance;
	}

	/**
	 * 是否已加载表情
	 * */
	private boolean defaultLoaded = false;
	/**
	 * 默认表情
	 * */
	private volatile ExpressionAbsData defaultExpression = null;
	
	/**
	 * 表情包下载器
	 * */
	private HashMap<String, DownloadExpressionPackageTask> packageTasks = null;

	private ExpressionDownLoadManager() {
		packageTasks = new HashMap<String, DownloadExpressionPackageTask>();
		downloadTasks = new HashMap<String, DownloadExpressionTask>();
		// Makes sure the root folder exists before any task writes into it.
		BdFileHelper.checkDir("/.expression/", null);
	}

	/**
	 * A null defaultExpression is the only guard. Each call made before a default has been set
	 * starts another check task.
	 */
	public void loadDefaultExpression() {
	    if(defaultExpression==null){
    		UnZipExpressTask task = new UnZipExpressTask();
    		task.execute(new String[0]);
	    }
	}

	/**
	 * A URL that is still downloading is ignored. Its entry is removed when the task finishes, so
	 * the same URL can be requested again afterwards.
	 */
	public void startExpressionDownload(String url) {
		if(downloadTasks.containsKey(url)){
			return;
		}
		DownloadExpressionTask task = new DownloadExpressionTask(url);
		downloadTasks.put(url, task);
		task.execute(new String[0]);
	}

	/**
	 * If a pack with the same exprName is already downloading, only its handler is replaced, so
	 * the newest caller receives the progress messages. Otherwise the new task is registered
	 * before it starts, so later calls find it.
	 */
	public void startPackageDownload(ExpressionDetailData data, Handler handler) {
		DownloadExpressionPackageTask task = packageTasks.get(data.exprName);
		if (task != null) {
			task.setHandler(handler);
			return;
		}
		task = new DownloadExpressionPackageTask(data);
		task.setHandler(handler);
		packageTasks.put(data.exprName, task);
		task.execute(new String[0]);
	}

	public ExpressionAbsData getDefaultExpression() {
		return defaultExpression;
	}

	/**
	 * Never starts a download. It returns true only when a task for data.exprName is running,
	 * which now reports to handler; null data or no task gives false.
	 */
	public boolean attachToRunningPackage(ExpressionDetailData data, Handler handler) {
		if(data==null){
			return false;
		}
		DownloadExpressionPackageTask task = packageTasks.get(data.exprName);
		if (task != null) {
			task.setHandler(handler);
			return true;
		}
		return false;
	}
	
	public boolean attachToPackage(String key, Handler handler) {
		DownloadExpressionPackageTask task = packageTasks.get(key);
		if (task != null) {
			task.setHandler(handler);
			return true;
		}
		return false;
	}

	public void deletePackage(ExpressionAbsData data) {
		DeletePackageTask task = new DeletePackageTask(data);
		task.execute(new String[0]);
	}

	/**
	 * Both paths are made canonical so ".." segments are resolved before comparing. Adding the
	 * separator means the file must lie strictly below the root: the root itself and a sibling
	 * such as "/.expressionX/a" are both rejected. An IOException counts as outside.
	 */
	private static boolean isInsideExpressionDir(File file) {
		try {
			String base = BdFileHelper.getFile("/.expression/").getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private class DownloadExpressionTask extends BdAsyncTask {

		private String url;
		private HttpContext2 httpContext;
		private Handler handler;

		public DownloadExpressionTask(String url) {
			this.url = null;
			this.httpContext = new HttpContext2();
			// The no-argument Handler binds to the Looper of the thread that builds the task, and
			// download reports through it.
			this.handler = new Handler();
			this.url = url;
		}

		protected Boolean downloadExpressionFile(String... arg0) {
			File tempFile = BdFileHelper.getFile("/.expression/temp_exp");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			String localPath = ExpressHelper.getTempExpressPath(url);
			
			httpContext.getRequest().setUrl(url);
			httpContext.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);
			BdHttpManager2 dm = new BdHttpManager2(httpContext);
			return dm.download(localPath, handler, 1, 2, 60000, 10000);
		}

		protected void onExpressionDownloaded(Boolean succ) {
			// The entry is removed first, so the URL can be requested again even when no message
			// is sent. The success flag is not consulted; only the presence of a response decides.
			downloadTasks.remove(url);
			if (httpContext.getResponse() == null) {
				return;
			}
			CustomResponsedMessage<String> responsedMessage = new CustomResponsedMessage<String>(
					2007003);
			MessageManager.getInstance().dispatchResponsedMessageToUI(
					responsedMessage);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadExpressionFile((String[]) params);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onExpressionDownloaded((Boolean) obj);
		}

	}

	/**
	 * Downloads a pack zip to "/.expression/<exprName>.zip", unzips it into "/.expression/", and
	 * forwards progress messages to whichever Handler is attached at that moment.
	 */
	private class DownloadExpressionPackageTask extends BdAsyncTask {

		private ExpressionDetailData detail = null;

		private HttpContext2 httpContext = new HttpContext2();
		/**
		 * The handler can be swapped at any time through setHandler. DownloadHandler reads this
		 * field for every message, so a new handler receives all later messages.
		 */
		private Handler handler = null;
		private DownloadHandler downloadHandler = null;

		public DownloadExpressionPackageTask(ExpressionDetailData detail) {
			super();
			this.detail = detail;
			downloadHandler = new DownloadHandler();
		}
		
		/**
		 * 设置新的handler
		 * */
		public void setHandler(Handler handler){
			this.handler = handler;
		}

		protected Boolean downloadAndUnzipPackage(String... arg0) {

			// exprName comes from the data object; the containment check returns false for names
			// that would leave the root, such as "../x".
			String localPath = "/.expression/" + detail.exprName + ".zip";
			if (!isInsideExpressionDir(BdFileHelper.getFile(localPath))) {
				return false;
			}

			httpContext.getRequest().setUrl(detail.dlUrl);
			httpContext.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);

			// Any old zip is removed so the download writes a fresh file. Errors while deleting
			// are ignored.
			try {
				File pathFile = BdFileHelper
						.getFile(localPath);
				if (pathFile.exists()) {
					pathFile.delete();
				}
			} catch (Exception e) {

			}
			BdHttpManager2 dm = new BdHttpManager2(httpContext);
			// The download's return value is not used. The task's result depends only on whether
			// the unzip below succeeds.
			dm.download(localPath, this.downloadHandler, 1,
					2, 60000, 10000);
			httpContext.getResponse();
			// 解压文件
			File zipFile = BdFileHelper.getFile(localPath);
			final File targetFile=BdFileHelper.getFile("/.expression/");
			if(targetFile.exists()){
				// File.delete removes only an empty directory, so a root that already holds packs
				// stays in place. mkdirs recreates the root only if it was removed.
				targetFile.delete();
			}
			if (!targetFile.exists()) {
				targetFile.mkdirs();
			}
			try {
				// Any exception during unzip deletes the zip, tries to remove the target folder
				// (which succeeds only if it is empty), and returns false.
				UnZipHelper.unzip(zipFile, targetFile.getAbsolutePath());
			} catch (Exception e) {
				// 解压失败
				e.printStackTrace();
				try {
					zipFile.delete();
				} catch (Exception e2) {
				}
				try {
					targetFile.delete();
				} catch (Exception e2) {
				}
				return false;
			}
			return true;
		}

		@Override
		public void cancel() {
			super.cancel(true);
			packageTasks.remove(this.detail.exprName);
			downloadHandler.sendEmptyMessage(2);
		};

		/**
		 * On success it sends message 2, sets defaultLoaded, refreshes ExpressionManager's
		 * hasDownLoad flags and dispatches a UI message. On failure it sends message 3. The entry
		 * is removed in both cases.
		 */
		protected void onPackageDownloaded(Boolean succ) {
			super.onPostExecute(succ);
			packageTasks.remove(this.detail.exprName);
			if (succ) {
				downloadHandler.sendEmptyMessage(2);
				defaultLoaded = true;
				CustomResponsedMessage<String> responsedMessage = new CustomResponsedMessage<String>(
						2007004);
				ExpressionManager.getInstance().updateDownloadStatus();
				MessageManager.getInstance().dispatchResponsedMessageToUI(
						responsedMessage);
				String defaultUrl = SharedPreferenceHelper.getString("default_express",
						null);
				// This URL match links a finished download to the default-pack restore that
				// UnZipExpressTask may have started.
				if(StringHelper.isNotEmpty(defaultUrl)&&defaultUrl.equals(detail.dlUrl)){
					loadDefaultFromPrefs();
				}
			} else {
				downloadHandler.sendEmptyMessage(3);
			}
		}

		/**
		 * Forwards each message to the outer handler field as it stands when the message is
		 * handled. When no handler is attached, the message is dropped.
		 */
		private class DownloadHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				if (handler != null) {
					handler.handleMessage(msg);
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadAndUnzipPackage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onPackageDownloaded((Boolean) obj);
		}
	}

	/**
	 * Removes the folder "/.expression/<data.expression>" in the background. The result reaches
	 * only super.onPostExecute; nothing else acts on it.
	 */
	private class DeletePackageTask extends BdAsyncTask {

		private ExpressionAbsData data = null;

		public DeletePackageTask(ExpressionAbsData data) {
			super();
			this.data = data;
		}

		protected Boolean deleteExpressionFiles(String... arg0) {
			File pathFile = BdFileHelper.getFile("/.expression/"
					+ data.expression);
			if (!isInsideExpressionDir(pathFile)) {
				return false;
			}
			BdFileHelper.deleteDir(pathFile);
			return true;
		}

		@Override
		public void cancel() {
			super.cancel(true);
		};

		protected void onDeleted(Boolean succ) {
			super.onPostExecute(succ);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return deleteExpressionFiles((String[]) params);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onDeleted((Boolean) obj);
		}
	}

	/** 检查本地默认表情，缺失时下载的异步任务 */
	public class UnZipExpressTask extends BdAsyncTask {
		/**
		 * Read once at construction, so later changes to the preference do not affect this task.
		 */
		private String defaultExpressPath;

		public UnZipExpressTask() {
			defaultExpressPath = SharedPreferenceHelper.getString(
					"default_express", null);
		}

		/**
		 * 检查默认表情目录是否完整
		 */
		protected Boolean unzipDefaultExpression(String... defaultPicList) {
			// With no stored default URL it returns false. onDefaultUnzipped also requires a
			// non-empty URL, so no download follows.
			if (!StringHelper.isNotEmpty(defaultExpressPath)) {
				return false;
			}
			try {
				// The folder name is the text between the last '/' and the last '.', so
				// ".../packs/smile.zip" gives "smile". A URL with no '.' after its last '/' makes
				// substring throw; the exception is caught, and true is still returned.
				String filename = defaultExpressPath.substring(defaultExpressPath
						.lastIndexOf('/') + 1, defaultExpressPath
						.lastIndexOf('.'));// 提取文件名字,既为文件夹名
				String targetPath = "/.expression/" + "/" + filename;
				File targetFile = BdFileHelper.getFile(targetPath);
				if(!targetFile.exists()){
					return false;
				}
				BdLog.log("file num==="+FileHelper.countFiles(targetFile));
				// A folder with fewer than five files counts as incomplete. The code tries to
				// delete it, which removes it only if it is empty, and returns false so that
				// onDefaultUnzipped downloads the pack again.
				if (FileHelper.countFiles(targetFile)<5) {
					targetFile.delete();
					return false;
				}
				ExpressionAbsData data = new ExpressionAbsData();
				data.hasDownLoad = true;
				data.exprName = filename;
				data.expression = filename;
				File f1=BdFileHelper.getFile(targetPath+"/active_icon.png");
				data.activeIcon = "file://"
						+ f1.getAbsolutePath();
				defaultExpression = data;
				defaultLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also reached after a caught exception, so a failed check does not start a download.
			return true;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return unzipDefaultExpression((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onDefaultUnzipped((Boolean) obj);
		}

		/**
		 * On a false result it builds a minimal detail record from the stored URL and starts a
		 * pack download, unless one with that name is already running. No handler is attached, so
		 * progress messages are dropped until a caller attaches one.
		 */
		protected void onDefaultUnzipped(Boolean flag) {
			if (!flag && StringHelper.isNotEmpty(defaultExpressPath)) {
				try {
					String filename = defaultExpressPath.substring(defaultExpressPath.lastIndexOf('/') + 1, defaultExpressPath.lastIndexOf('.'));// 提取文件名字,既为文件夹名
					ExpressionDetailData detailData = new ExpressionDetailData();
					detailData.dlUrl = defaultExpressPath;
					detailData.exprName = filename;
					if(packageTasks.containsKey(detailData.exprName)){
						return;
					}
					DownloadExpressionPackageTask task = new DownloadExpressionPackageTask(detailData);
					packageTasks.put(detailData.exprName, task);
					task.execute(new String[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Runs after the default pack finishes downloading. It sets defaultExpression only when the
	 * folder exists and holds more than five files.
	 */
	private void loadDefaultFromPrefs(){
		String defaultExpressPath = SharedPreferenceHelper.getString(
				"default_express", null);
		String filename = defaultExpressPath.substring(defaultExpressPath
				.lastIndexOf('/') + 1, defaultExpressPath
				.lastIndexOf('.'));// 提取文件名字,既为文件夹名
		String targetPath = "/.expression/" + "/" + filename;
		File targetFile = BdFileHelper.getFile(targetPath);
		if(!targetFile.exists()){
			return;
		}
		BdLog.log("file num==="+FileHelper.countFiles(targetFile));
		if (FileHelper.countFiles(targetFile)>5) {
			defaultExpression = new ExpressionAbsData();
			defaultExpression.hasDownLoad = true;
			defaultExpression.exprName = filename;
			defaultExpression.expression = filename;
			File f1=BdFileHelper.getFile(targetPath+"/active_icon.png");
			defaultExpression.activeIcon = "file://"
					+ f1.getAbsolutePath();
			defaultLoaded = true;
		}
	}
}
