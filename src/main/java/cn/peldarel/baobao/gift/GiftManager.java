/*
 * Keeps one shared catalog of gifts and their pictures. The constructor registers a response
 * listener for two message commands, then reads the cached "gift_list" JSON on a background task
 * and applies it to an id map and a visible list. A valid server response replaces the catalog,
 * saves its JSON under the same key, empties the memory caches and the "/.gift/" directory, and
 * downloads every picture again. getGiftDrawable looks for a picture in the memory cache, then the
 * downloaded big file, then a bundled "gift_<id>" resource, and starts downloads when it has none.
 * DownloadGiftTask writes each picture to disk and posts an event when it succeeds.
 */
package cn.peldarel.baobao.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adk.data.GiftData;
import cn.peldarel.adk.data.GiftDownloadData;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.eventbus.EventBusStation;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdBitmapHelper;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.sync.message.SyncGiftResponseMsg;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

public class GiftManager {

    /**
     * Created lazily by getInstance; callers go through that method, not this field.
     */
    public static GiftManager instance;
    /**
     * Last catalog accepted by applyGiftData; invalid data never replaces it.
     */
    public GiftData giftData = null;
    /**
     * When a reloaded catalog holds a visible gift with this id, applyGiftData puts this object in
     * visibleGifts instead of the new one, so callers comparing by reference still find their
     * selection.
     */
    private GiftItemData selectedGift;
    private Context context;
    /**
     * Running downloads keyed by picture URL, so a URL already here is not fetched a second time;
     * the task removes its entry when it finishes, and clearCaches empties the map.
     */
    private HashMap<String, DownloadGiftTask> downloadTasks = null;
    private HashMap<Integer, Drawable> smallDrawables;
    /**
     * Holds only drawables decoded from downloaded big files, keyed by gift id; the bundled
     * fallback is not stored, so later calls look for the file again.
     */
    private HashMap<Integer, Drawable> drawableCache;
    /**
     * Every gift from both lists, hidden ones included; gold gifts are put last, so when an id is
     * in both lists the gold entry is kept.
     */
    private SparseArray<GiftItemData> giftById;
    /**
     * Gift id to its animation frames as drawable resource ids, in play order; filled once by
     * initFrameResources.
     */
    private HashMap<Integer, int[]> frameResources = new HashMap<>();
    /**
     * Listeners are registered before the cache load starts; that load runs in the background, so
     * giftById and visibleGifts can still be empty when the constructor returns.
     */
    private GiftManager() {
        context = TbadkApplication.getInstance();
        MessageManager.getInstance().registerListener(1026000, giftResponseListener);
        MessageManager.getInstance().registerListener(1026001, giftResponseListener);
        downloadTasks = new HashMap<String, DownloadGiftTask>();
        smallDrawables = new HashMap<>();
        drawableCache = new HashMap<>();
        giftById = new SparseArray<>();
        loadGiftListAsync();
        initFrameResources();
    }

    /**
     * Rebuilt by every successful applyGiftData; the getter returns this live list, not a copy.
     */
    private LinkedList<GiftItemData> visibleGifts = new LinkedList<>();

    private LinkedList<GiftItemData> pendingGifts = new LinkedList<>();

    public LinkedList<GiftItemData> getVisibleGifts() {
        return visibleGifts;
    }

    public LinkedList<GiftItemData> getPendingGifts() {
        return pendingGifts;
    }

    public void setSelectedGift(GiftItemData selectedGift) {
        this.selectedGift = selectedGift;
    }

    public GiftItemData getSelectedGift() {
        return selectedGift;
    }

    /**
     * Reads the cache off the calling thread and applies it in onPostExecute; with no cached JSON,
     * applyGiftData gets null and leaves the state unchanged. Unlike saveGiftData, this path
     * starts no downloads.
     */
    private void loadGiftListAsync() {
        AsyncHelper.execute(new AsyncHelper.BDTask() {
            @Override
            public Object doInBackground() {
                return loadCachedGiftData();
            }

            @Override
            public void onPostExecute(Object result) {
                onGiftDataLoaded((GiftData) result);
            }

            private GiftData loadCachedGiftData() {
                String json = DBKVCacheManager.getInstance().getCache().get("gift_list");
                // An empty or missing cache value gives null rather than a parse.
                return StringHelper.isNotEmpty(json) ? BBJsonUtil.fromJson(json, GiftData.class) : null;
            }

            private void onGiftDataLoaded(GiftData data) {
                applyGiftData(data);
            }
        });
    }

    /**
     * Keys are gift ids; the arrays hold between 10 and 15 frames each, in order.
     */
    private void initFrameResources() {
        frameResources.put(9, new int[] {
                R.drawable.bangbangtang0001,
                R.drawable.bangbangtang0002,
                R.drawable.bangbangtang0003,
                R.drawable.bangbangtang0004,
                R.drawable.bangbangtang0005,
                R.drawable.bangbangtang0006,
                R.drawable.bangbangtang0007,
                R.drawable.bangbangtang0008,
                R.drawable.bangbangtang0009,
                R.drawable.bangbangtang0010,
        });
        frameResources.put(3, new int[] {
                R.drawable.meiguihua0001,
                R.drawable.meiguihua0002,
                R.drawable.meiguihua0003,
                R.drawable.meiguihua0004,
                R.drawable.meiguihua0005,
                R.drawable.meiguihua0006,
                R.drawable.meiguihua0007,
                R.drawable.meiguihua0008,
                R.drawable.meiguihua0009,
                R.drawable.meiguihua0010,
                R.drawable.meiguihua0011,
        });
        frameResources.put(26, new int[] {
                R.drawable.super60001,
                R.drawable.super60002,
                R.drawable.super60003,
                R.drawable.super60004,
                R.drawable.super60005,
                R.drawable.super60006,
                R.drawable.super60007,
                R.drawable.super60008,
                R.drawable.super60009,
                R.drawable.super60010,
                R.drawable.super60011,
        });
        frameResources.put(18, new int[] {
                R.drawable.aixinxiong0001,
                R.drawable.aixinxiong0002,
                R.drawable.aixinxiong0003,
                R.drawable.aixinxiong0004,
                R.drawable.aixinxiong0005,
                R.drawable.aixinxiong0006,
                R.drawable.aixinxiong0007,
                R.drawable.aixinxiong0008,
                R.drawable.aixinxiong0009,
                R.drawable.aixinxiong0010,
                R.drawable.aixinxiong0011,
                R.drawable.aixinxiong0012,
                R.drawable.aixinxiong0013,
                R.drawable.aixinxiong0014,
                R.drawable.aixinxiong0015,
        });
        frameResources.put(13, new int[] {
                R.drawable.baobao0001,
                R.drawable.baobao0002,
                R.drawable.baobao0003,
                R.drawable.baobao0004,
                R.drawable.baobao0005,
                R.drawable.baobao0006,
                R.drawable.baobao0007,
                R.drawable.baobao0008,
                R.drawable.baobao0009,
                R.drawable.baobao0010,
                R.drawable.baobao0011,
                R.drawable.baobao0012,
                R.drawable.baobao0013,
        });
        frameResources.put(4, new int[] {
                R.drawable.pijiu0001,
                R.drawable.pijiu0002,
                R.drawable.pijiu0003,
                R.drawable.pijiu0004,
                R.drawable.pijiu0005,
                R.drawable.pijiu0006,
                R.drawable.pijiu0007,
                R.drawable.pijiu0008,
                R.drawable.pijiu0009,
                R.drawable.pijiu0010,
                R.drawable.pijiu0011,
                R.drawable.pijiu0012,
                R.drawable.pijiu0013,
        });
        frameResources.put(17, new int[] {
                R.drawable.qiaokeli0001,
                R.drawable.qiaokeli0002,
                R.drawable.qiaokeli0003,
                R.drawable.qiaokeli0004,
                R.drawable.qiaokeli0005,
                R.drawable.qiaokeli0006,
                R.drawable.qiaokeli0007,
                R.drawable.qiaokeli0008,
                R.drawable.qiaokeli0009,
                R.drawable.qiaokeli0010,
        });
        frameResources.put(27, new int[] {
                R.drawable.shangremen0001,
                R.drawable.shangremen0002,
                R.drawable.shangremen0003,
                R.drawable.shangremen0004,
                R.drawable.shangremen0005,
                R.drawable.shangremen0006,
                R.drawable.shangremen0007,
                R.drawable.shangremen0008,
                R.drawable.shangremen0009,
                R.drawable.shangremen0010,
                R.drawable.shangremen0011,
                R.drawable.shangremen0012,
                R.drawable.shangremen0013,
        });
        frameResources.put(14, new int[] {
                R.drawable.tianshi0001,
                R.drawable.tianshi0002,
                R.drawable.tianshi0003,
                R.drawable.tianshi0004,
                R.drawable.tianshi0005,
                R.drawable.tianshi0006,
                R.drawable.tianshi0007,
                R.drawable.tianshi0008,
                R.drawable.tianshi0009,
                R.drawable.tianshi0010,
                R.drawable.tianshi0011,
        });
        frameResources.put(30, new int[] {
                R.drawable.qingshu0001,
                R.drawable.qingshu0002,
                R.drawable.qingshu0003,
                R.drawable.qingshu0004,
                R.drawable.qingshu0005,
                R.drawable.qingshu0006,
                R.drawable.qingshu0007,
                R.drawable.qingshu0008,
                R.drawable.qingshu0009,
                R.drawable.qingshu0010,
        });
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order of lookup: null gift gives the default drawable; a cache hit returns at once; a
     * downloaded big file is decoded and cached; otherwise a bundled resource is used, or null if
     * there is none, and downloads start. For gift 9 with no file but a "gift_9" resource, the
     * bundled bitmap is returned and its pictures are requested; once the big file exists, a later
     * call decodes and caches it.
     */
    public Drawable getGiftDrawable(GiftItemData gift) {
        if (gift == null)
            return context.getResources().getDrawable(R.drawable.gift_default);
        Drawable drawable = null;
        if (drawableCache.get(gift.giftId) != null)
            return drawableCache.get(gift.giftId);
        File file = GiftHelper.getGiftBigFile(gift.giftId);
        if (file != null && file.exists()) {
            // Decodes "<giftId>_big" from the gift directory, scaled by GIFT_SIZE; a failed decode
            // returns null and starts no download.
            Bitmap bmp = BdBitmapHelper.getInstance().loadBitmap("/.gift/", file.getName(), Config.GiftConfig.GIFT_SIZE);
            if (bmp == null)
                return null;
            drawable = new BitmapDrawable(context.getResources(), bmp);
        }
        if (drawable != null) {
            drawableCache.put(gift.giftId, drawable);
            return drawable;
        }
        // fall back to a bundled drawable while the picture is downloaded
        int id = context.getResources().getIdentifier("gift_" + gift.giftId, "drawable", context.getPackageName());
        // getIdentifier gives 0 when no bundled resource has that name, leaving drawable null.
        if (id != 0) {
            InputStream is = context.getResources().openRawResource(id);
            Bitmap bmp;
            try {
                bmp = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            drawable = new BitmapDrawable(context.getResources(), bmp);
        }
        // Safe to call on every miss, because downloadGift skips URLs that already have a running
        // task.
        downloadGift(gift);
        return drawable;
    }

    /**
     * Serves both registered commands; errored responses and other message types are ignored.
     */
    private HttpMessageListener giftResponseListener = new HttpMessageListener(0) {
        @Override
        public void onMessage(HttpResponsedMessage httpResponsedMessage) {
            if (httpResponsedMessage.hasError() || !(httpResponsedMessage instanceof SyncGiftResponseMsg)) {
                return;
            }
            SyncGiftResponseMsg responseMsg = ((SyncGiftResponseMsg) httpResponsedMessage);
            saveGiftData(responseMsg.getData());
        }
    };

    /**
     * Order matters: the data must be valid before anything is saved, and the caches and picture
     * directory are emptied before downloads start, because deleting the directory after new
     * downloads began could remove their files.
     */
    private void saveGiftData(GiftData data) {
        if(!applyGiftData(data)) return;
        // Saved under the key loadGiftListAsync reads, so the next start gets this catalog.
        DBKVCacheManager.getInstance().getCache().put("gift_list", BBJsonUtil.toJson(giftData));
        clearCaches();
        downloadAllGifts();
    }

    private void clearCaches() {
        smallDrawables.clear();
        drawableCache.clear();
        // Forgets running tasks too; their later onPostExecute remove finds nothing and does no
        // harm.
        downloadTasks.clear();
        BdFileHelper.deleteDirectory(BdFileHelper.getFile("/.gift/"));
    }

    //返回true代表可用
    private boolean applyGiftData(GiftData giftData) {
        if(giftData == null || giftData.giftList == null || giftData.giftList.gift == null || giftData.giftList.giftNum == 0) return false;
        this.giftData = giftData;
        giftById.clear();
        visibleGifts.clear();
        pendingGifts.clear();
        if(this.giftData.giftList != null && this.giftData.giftList.giftNum > 0) {
            for (GiftItemData gift : this.giftData.giftList.gift) {
                giftById.put(gift.giftId, gift);
                if (gift.hide == 0 && selectedGift != null && selectedGift.giftId == gift.giftId) {
                    visibleGifts.add(selectedGift);
                } else if (gift.hide == 0) {
                    visibleGifts.add(gift);
                }


            }
        }
        // The gold list is optional; when it is absent, only the regular gifts are applied.
        if(this.giftData.goldGiftList != null && this.giftData.goldGiftList.giftNum > 0) {
            for (GiftItemData gift : this.giftData.goldGiftList.gift) {
                giftById.put(gift.giftId, gift);
                if (gift.hide == 0 && selectedGift != null && selectedGift.giftId == gift.giftId) {
                    visibleGifts.add(selectedGift);
                } else if (gift.hide == 0) {
                    visibleGifts.add(gift);
                }
            }

        }
        return true;
    }

    /**
     * SparseArray keeps keys in ascending order, so walking indexes downward downloads gifts from
     * highest id to lowest.
     */
    public void downloadAllGifts() {
        if (giftById == null || giftById.size() == 0)
            return;
        for (int i = giftById.size() - 1; i >= 0; i--) {
            GiftItemData gift = giftById.valueAt(i);
            downloadGift(gift);
        }
    }

    /**
     * Big picture first, then small; each is skipped for a null gift, hide equal to 1, an empty
     * URL or a URL that already has a task.
     */
    public void downloadGift(GiftItemData gift) {
        downloadBigPic(gift);
        downloadSmallPic(gift);
    }

    /**
     * Target path is "/.gift/<giftId>_small", for example "/.gift/9_small" for gift 9.
     */
    private void downloadSmallPic(GiftItemData gift) {
        if (gift == null || gift.hide == 1)
            return;
        if (StringHelper.isNotEmpty(gift.iPicUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append("/.gift/");
            sb.append(gift.giftId);
            sb.append("_small");
            // Dedup is by URL, not path: if two gifts share a URL, only the first gets a task
            // while that one runs.
            if (downloadTasks.get(gift.iPicUrl) == null) {
                DownloadGiftTask task = new DownloadGiftTask(gift, gift.iPicUrl, sb.toString());
                downloadTasks.put(gift.iPicUrl, task);
                task.execute();
            }
        }
    }

    /**
     * Builds the same path as GiftHelper.getGiftBigPath, so getGiftDrawable finds the file once it
     * is written.
     */
    private void downloadBigPic(GiftItemData gift) {
        if (gift == null || gift.hide == 1)
            return;
        if (StringHelper.isNotEmpty(gift.gPicUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append("/.gift/");
            sb.append(gift.giftId);
            sb.append("_big");
            if (downloadTasks.get(gift.gPicUrl) == null) {
                DownloadGiftTask task = new DownloadGiftTask(gift, gift.gPicUrl, sb.toString());
                downloadTasks.put(gift.gPicUrl, task);
                task.execute();
            }
        }

    }

    /**
     * Inner class so it can reach downloadTasks; the values passed to execute are not used.
     */
    public class DownloadGiftTask extends BdAsyncTask<String, Integer, Boolean> {

        private HttpContext2 httpContext = new HttpContext2();
        private GiftItemData gift;
        private String url;
        private String path;

        public DownloadGiftTask(GiftItemData gift, String url, String path) {
            this.gift = gift;
            this.url = url;
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Plain GET of the picture URL, without the shared common request parameters.
            httpContext.getRequest().setUrl(url);
            httpContext.getRequest().setNeedCommonParams(false);
            httpContext.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);

            // Prepares the target path before the download writes to it.
            BdFileHelper.prepareFile(null, path);
            BdHttpManager2 manager = new BdHttpManager2(httpContext);
            // Returns the download result from BdHttpManager2; the arguments after the path are
            // passed through unchanged.
            return manager.download(path, null,
                    1, 2, 60000, 10000);
        }

        @Override
        protected void onPostExecute(Boolean o) {
            super.onPostExecute(o);
            // Removing the entry whatever the result lets a later call try this URL again.
            downloadTasks.remove(url);
            if (!o) {//如果下载失败
                // Removes a partial file so GiftHelper.getGiftBigFile does not report a broken
                // picture as present.
                BdFileHelper.deleteFile(path);//删除已下载文件
            } else {
                // The event carries the gift and the URL, so a receiver can tell a big picture
                // from a small one by comparing with gPicUrl or iPicUrl.
                GiftDownloadData data = new GiftDownloadData(gift, url);
                EventBusMessage message = new EventBusMessage(6034);
                message.data = data;
                EventBusStation.bus.post(message);
            }
        }
    }

}
