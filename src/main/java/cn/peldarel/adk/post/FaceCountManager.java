/*
 * Keeps a most-recent-first list of up to 40 face strings, saved as JSON in the key-value cache
 * under "face_count_key3". The singleton, created on first use, loads the list once. addRecentFace
 * moves an entry to the front, trims the list and saves it. getFaceItems turns entries into at
 * most 8 display items. An entry is either a string EmojiHandler recognises or a comma-separated
 * "description,express,path".
 */
package cn.peldarel.adk.post;

import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.emoji.EmojiHandler;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.post.data.ExpressHelper;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 维护用户最近发过的表情
 */
public class FaceCountManager {

    private static FaceCountManager instance;

    private LinkedList<String> recentFaces = null;

    /**
     * Rebuilt from scratch on every getFaceItems call.
     */
    private LinkedList<BaseFaceItemData> expressItems = null;

    private FaceCountManager() {

        // 从缓存中获得face
        String faceString = DBKVCacheManager.getInstance().getKVCache().get("face_count_key3");
        if (faceString != null) {
            try {
                // Unreadable cached JSON is ignored and leaves the list null, so the check below
                // starts an empty list.
                recentFaces = (LinkedList<String>)BBJsonUtil.fromJson(faceString,
                        new TypeToken<LinkedList<String>>() {
                        }.getType());
            } catch (Exception ex) {
            }
        }
        if (recentFaces == null) {
            recentFaces = new LinkedList<String>();
        }
    }

    public static FaceCountManager getInstance() {
        if (instance == null) {
            instance = new FaceCountManager();
        }
        return instance;
    }


    public void addRecentFace(String faceInfo) {
        // Removing the existing copy first keeps each string only once: adding "a" to [b, a, c]
        // gives [a, b, c].
        if (recentFaces.contains(faceInfo)) {
            recentFaces.remove(faceInfo);
        }
        recentFaces.addFirst(faceInfo);
        // Caps the list at 40; adding a new 41st entry drops the oldest one.
        if (recentFaces.size() > 40) {
            recentFaces.removeLast();
        }
        saveRecentFaces();
    }

    public LinkedList<BaseFaceItemData> getFaceItems(int type) {
        expressItems = new LinkedList<BaseFaceItemData>();

        Iterator<String> itNormalExpress = recentFaces.iterator();
        while (itNormalExpress.hasNext()) {
            String faceInfo = itNormalExpress.next();
            // 普通表情
            BaseFaceItemData faceItem = EmojiHandler.getFaceItem(faceInfo);
            // For type 0 or 4, unrecognised entries stay null and are skipped; for other types
            // they are parsed as description, express and path.
            if (faceItem == null && type != 0 && type != 4) { // 插件表情
                faceItem = new ExpressItemData();
                // Fields missing from a short string stay unset; "smile" alone sets only
                // mDescript.
                String faceArr[] = faceInfo.split(",");
                int len = faceArr.length;
                if (len > 0) {
                    ((ExpressItemData)faceItem).mDescript = faceArr[0];
                }
                if (len > 1) {
                    ((ExpressItemData)faceItem).mExpress = faceArr[1];
                }
                if (len > 2) {
                    ((ExpressItemData)faceItem).mPath = faceArr[2];
                }
                ((ExpressItemData)faceItem).mResource = ExpressHelper
                        .getDrawableId(((ExpressItemData)faceItem).mDescript);
                // A resource id of 0 means no bundled drawable matched; the entry is then kept
                // only if its path names an existing file, and otherwise continue skips it.
                if (((ExpressItemData)faceItem).mResource == 0) { // 不在apk中，查看是否已经下载
                    File file = null;
                    try {
                        String path = ((ExpressItemData)faceItem).mPath;
                        path = path == null ? null : new URI(path).getPath();
                        if (path != null) {
                            file = new File(path);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (file == null || !file.exists()) {
                        continue;
                    }
                }
            }
            if (faceItem != null) {
                expressItems.add(faceItem);
            }
            // Stops after 8 items; skipped entries don't count toward the 8.
            if (expressItems.size() >= 8) {
                break;
            }
        }
        return expressItems;
    }

    public void saveRecentFaces() {
        String faceString = BBJsonUtil.toJson(recentFaces);
        DBKVCacheManager.getInstance().getKVCache().put("face_count_key3", faceString);
    }

}
