/*
 * Keeps the process-wide music lists, stores them as JSON under "music_list" in a key-value cache,
 * and downloads track files. The first getInstance registers a listener for HTTP response 1001005
 * and starts an asynchronous cache read. Server lists go through mergeLists, which sets loaded so
 * that a later cache read cannot replace them. saveList and updateMusic rewrite the cache on every
 * call. A finished download sets the track's type to 1 and sends custom message 2020001, which
 * MusicListFragment uses to reload.
 */
package cn.peldarel.hellouncle.music;

import android.util.SparseArray;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.message.SysMusicRsponseMessage;
import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.data.MusicData;
import cn.peldarel.adk.data.MusicListData;
import cn.peldarel.adk.networknew.HttpClientManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.DownloadCallBack;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.cache.BdKVCache;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedList;

public class MusicManager {
    private static MusicManager instance;
    private LinkedList<MusicListData> musicLists;
    /**
     * Set only by mergeLists; until then a finishing cache read may still replace musicLists.
     */
    private boolean loaded = false;

    /**
     * Downloads music.downloadUrl to path in the background. On success it notifies listeners; on
     * failure it deletes the file at path.
     */
    public class DownloadMusicTask extends BdAsyncTask {

        private HttpContext2 httpContext = new HttpContext2();
        private MusicData music;
        private String path;

        @Override
        protected Object doInBackground(Object[] params) {
            // The URL comes from the track, not from the task parameters.
            return download((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((Boolean) result);
        }

        public DownloadMusicTask(MusicData music, String path) {
            this.music = music;
            this.path = path;
        }

        protected Boolean download(String... urls) {
            httpContext.getRequest().setUrl(music.downloadUrl);
            httpContext.getRequest().setNeedCommonParams(false);
            httpContext.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);
            BdFileHelper.prepareFile(null, path);
            BdHttpManager2 manager = new BdHttpManager2(httpContext);
            return manager.download(path, null, 1, 2, 60000, 10000);
        }

        protected void onDownloadFinished(Boolean result) {
            // onPostExecute is overridden to call this method, so the base behaviour is invoked
            // from here.
            super.onPostExecute(result);
            if (result) {
                notifyDownloaded(music);
            } else {
                BdFileHelper.deleteFile(path);
            }
        }
    }

    private HttpMessageListener listener = new HttpMessageListener(
            1001005) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        // Unlike the activity's listener, this one does not check the tag, so any music-list
        // response updates the manager.
        public void handleResponse(HttpResponsedMessage responsedMessage) {
            if (responsedMessage.hasError()) {
                return;
            }
            if (!(responsedMessage instanceof SysMusicRsponseMessage)) {
                return;
            }

            LinkedList<MusicListData> musicLists
                    = ((SysMusicRsponseMessage) responsedMessage).getData();
            if (musicLists == null || musicLists.size() == 0) {
                return;
            }
            MusicManager.this.mergeLists(musicLists);
        }
    };

    private MusicManager() {
        MessageManager.getInstance().registerListener(listener);
        musicLists = new LinkedList();
        loadCachedList();
    }

    public static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    /**
     * Builds a built-in list with a no-music entry (id -1, type 3) and ten bundled tracks of type
     * 2 with ids 0 to 9 and empty URLs. MusicHelper maps these tracks to "music/rec<id>.mp3".
     */
    public MusicListData createDefaultList() {
        MusicListData local = new MusicListData();
        local.listName = "推荐";
        local.music.add(new MusicData(-1, "无音乐", 3));
        local.music.add(new MusicData( 0, "Adidas neo", "", "愉悦", 2));
        local.music.add(new MusicData( 1, "Afternoon", "", "愉悦", 2));
        local.music.add(new MusicData( 2, "Quadro nuevo", "", "浪漫", 2));
        local.music.add(new MusicData( 3, "Ba ba ba", "", "愉悦", 2));
        local.music.add(new MusicData( 4, "Aloha", "", "愉悦", 2));
        local.music.add(new MusicData( 5, "Boy meets girl", "", "可爱", 2));
        local.music.add(new MusicData( 6, "Country", "", "搞怪", 2));
        local.music.add(new MusicData( 7, "Drop", "", "浪漫", 2));
        local.music.add(new MusicData( 8, "Sweety", "", "节日", 2));
        local.music.add(new MusicData( 9, "High Brow Low Down", "", "浪漫", 2));
        return local;
    }

    private void loadCachedList() {
        // No cached value gives a list holding only the default list. Otherwise the parsed JSON
        // replaces the current lists, unless server lists were already merged.
        DBKVCacheManager.getInstance().getCache().asyncGet("music_list", new BdKVCache.BdCacheGetCallback<String>() {

            @Override
            public void onItemGet(String key, String value) {
               // The read finishes after the constructor returns, so merged server lists may
               // already be present and must win.
               if (loaded) {
                   return;
               }
               if (value != null) {
                   Type type = new TypeToken<LinkedList<MusicListData>>(){}.getType();
                   LinkedList list = (LinkedList) BBJsonUtil.fromJson(value, type);
                   saveList(list);
               } else {
                   LinkedList<MusicListData> lists = new LinkedList<>();
                   MusicListData list = createDefaultList();
                   lists.add(list);
                   saveList(lists);
               }
            }
        });
    }

    /**
     * Replaces each incoming track whose id was already known with the old object, so its fields
     * are kept. If an old list named "推荐" exists and the first incoming list is not named that,
     * the old list is put first. For example, old [推荐{-1..9}] and new [A{5,20}] give [推荐, A{old 5,
     * 20}], with the old id-5 object sitting in both lists.
     */
    public LinkedList<MusicListData> mergeLists(LinkedList<MusicListData> musicLists) {
        loaded = true;
        SparseArray<MusicData> oldMusics = new SparseArray<>();
        LinkedList<MusicListData> lastMusicList = new LinkedList<>();
        if (this.musicLists != null) {
            lastMusicList.addAll(this.musicLists);
        }
        for (MusicListData list : lastMusicList) {
            for (MusicData data : list.music) {
                oldMusics.put(data.musicId, data);
            }
        }

        // The argument is changed in place, returned, and becomes the manager's lists through
        // saveList.
        if (musicLists != null && musicLists.size() > 0) {
            int pageSize = musicLists.size();
            for (int i = 0; i < pageSize; i++) {
                MusicListData pageList = musicLists.get(i);
                int listSize = pageList.music.size();
                for (int j = 0; j < listSize; j++) {
                    MusicData data = pageList.music.get(j);
                    int musicId = data.musicId;
                    if (oldMusics.get(musicId) != null) {
                        pageList.music.set(j, oldMusics.get(musicId));
                    }
                }
            }
        }
        for (MusicListData list : lastMusicList) {
            if (list.listName.equals("推荐")
                    && !(musicLists.getFirst().listName.equals("推荐"))) {
                musicLists.addFirst(list);
                break;
            }
        }
        saveList(musicLists);
        return musicLists;
    }

    /**
     * Puts the given object at every position with its id and clears isPlaying on all other
     * tracks. The cache is then rewritten directly.
     */
    public void updateMusic(MusicData music) {
        int pageSize = musicLists.size();
        for (int i = 0; i < pageSize; i++) {
            MusicListData pageList = musicLists.get(i);
            int listSize = pageList.music.size();
            for (int j = 0; j < listSize; j++) {
                MusicData data = pageList.music.get(j);
                if (data.musicId == music.musicId) {
                    pageList.music.set(j, music);
                } else if (data.isPlaying) {
                    data.isPlaying = false;
                    pageList.music.set(j, data);
                }
            }
            musicLists.set(i, pageList);
        }
        DBKVCacheManager.getInstance().getCache().put("music_list", BBJsonUtil.toJson(musicLists));
    }

    /**
     * Keeps the passed reference. A null list is stored as an empty string.
     */
    public void saveList(LinkedList<MusicListData> list) {
        musicLists = list;
        if (musicLists != null) {
            DBKVCacheManager.getInstance().getCache().put("music_list", BBJsonUtil.toJson(musicLists));
        } else {
            DBKVCacheManager.getInstance().getCache().put("music_list", "");
        }
    }

    public MusicListData getList(int index) {
        if (musicLists != null) {
            // An index past the end throws from LinkedList.get.
            return musicLists.get(index);
        }
       return null;
    }

    public LinkedList<MusicListData> getLists() {
        return musicLists;
    }

    /**
     * A file fetched earlier by downloadMusicFile into the app cache directory as rec<id>.mp3 is
     * copied to the local path. If the copy exists there, the track is reported downloaded with no
     * network use. Otherwise a task downloads downloadUrl to the relative path.
     */
    public void playOrDownload(MusicData data) {
        File dir = TbadkApplication.getInstance().getCacheDir();
        File file = new File(dir, MusicHelper.getFileName(data));
        if (file.exists()) {
            BdFileHelper.copyFile(file.getAbsolutePath(), MusicHelper.getLocalPath(data), true);
            String path = MusicHelper.getLocalPath(data);
            File mfile = new File(path);
            if (mfile.exists()) {
                notifyDownloaded(data);
                return;
            }
        }
        DownloadMusicTask task = new DownloadMusicTask(data, MusicHelper.getRelativePath(data));
        // No parameters are passed because the task reads the URL from the track.
        task.execute(new String[0]);
    }

    public void downloadMusicFile(MusicData data, DownloadCallBack callBack) {
        File dir = TbadkApplication.getInstance().getCacheDir();
        // Saves into the cache directory under the same name that playOrDownload checks first.
        HttpClientManager.getInstance().download(data.downloadUrl, MusicHelper.getFileName(data),
                dir.getAbsolutePath(), callBack);
    }

    public boolean isLoaded(){
        return loaded;
    }

    /**
     * The type becomes 1, which gives the id-plus-extension path on later MusicHelper calls. The
     * message carries the track itself.
     */
    private void notifyDownloaded(MusicData data) {
        data.type = 1;
        CustomMessage customMessage = new CustomMessage(2020001);
        customMessage.setData(data);
        MessageManager.getInstance().sendMessage(customMessage);
    }
}
