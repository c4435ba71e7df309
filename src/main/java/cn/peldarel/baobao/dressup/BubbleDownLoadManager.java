/*
 * Fetches one bubble file per call with an HTTP GET on a background task. startDownload checks the
 * item, builds the target path with pathOf and claims it in running. The task's completion on the
 * main thread then releases the claim and deletes what a failed download left. BubbleManager uses
 * pathOf to find the same files later.
 */
package cn.peldarel.baobao.dressup;

import java.util.HashSet;
import java.util.Set;

import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.dressup.bubble.BubbleDownloadItem;

/**
 * Downloads bubble files to BUBBLE_DIR + bubbleId + "/" + the item's name. A file already there
 * or already on its way is not fetched again; a failed download leaves no file, so it is tried
 * again next time.
 */
public class BubbleDownLoadManager {

    public static final String BUBBLE_DIR = "/.bubble/";

    private static BubbleDownLoadManager instance;

    /** Paths being downloaded. Only touched on the main thread. */
    private final Set<String> running = new HashSet<>();

    public static synchronized BubbleDownLoadManager getInstance() {
        if (instance == null) {
            instance = new BubbleDownLoadManager();
        }
        return instance;
    }

    public static String pathOf(String bubbleId, String name) {
        return BUBBLE_DIR + bubbleId + "/" + name;
    }

    public void startDownload(BubbleDownloadItem item) {
        // An item without an id, file name or URL is dropped silently, with no claim and no
        // callback.
        if (item == null || item.bubbleItem == null || !StringHelper.isNotEmpty(item.bubbleId)
                || !StringHelper.isNotEmpty(item.bubbleItem.name) || !StringHelper.isNotEmpty(item.bubbleItem.url)) {
            return;
        }
        final String path = pathOf(item.bubbleId, item.bubbleItem.name);
        // fileExists is checked first, so a finished file is skipped without a claim. running.add
        // returns false for a path already claimed, which keeps repeated calls for one file to a
        // single download.
        if (BdFileHelper.fileExists(path) || !running.add(path)) {
            return;
        }
        final String url = item.bubbleItem.url;
        new BdAsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                HttpContext2 context = new HttpContext2();
                context.getRequest().setUrl(url);
                context.getRequest().setNeedCommonParams(false);
                context.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);
                return new BdHttpManager2(context).download(path, null, 1, 2, 60000, 10000);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);
                // The claim is released before the failure check so a later call may retry. A null
                // result counts as failure, and deleteFile clears any partial file.
                running.remove(path);
                if (ok == null || !ok) {
                    BdFileHelper.deleteFile(path);
                }
            }
        }.execute();
    }
}
