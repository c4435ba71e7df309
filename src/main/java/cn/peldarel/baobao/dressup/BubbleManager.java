package cn.peldarel.baobao.dressup;

import org.json.JSONObject;

import java.io.File;

import cn.peldarel.adk.core.dbcache.DBKVCacheManager;
import cn.peldarel.adk.data.BubbleData;
import cn.peldarel.adk.data.BubbleItem;
import cn.peldarel.adk.data.BubbleList;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.FileHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.dressup.bubble.BubbleConfig;
import cn.peldarel.baobao.dressup.bubble.BubbleStyle;
import cn.peldarel.devlib.json.BBJsonUtil;

/**
 * The chat bubbles the server offers and the one the user chose, both kept in the key-value cache
 * so they outlive the process. A bubble counts as downloaded once every one of its files is in its
 * folder (BubbleDownLoadManager).
 */
public class BubbleManager {

    public static final BubbleManager instance = new BubbleManager();

    private static final String KEY_LIST = "bubble_list";
    private static final String KEY_CURRENT = "bubble_current";
    /** Text colour of a bubble whose style is not downloaded: black. */
    private static final long DEFAULT_TEXT_COLOR = 0xFF000000L;

    private BubbleList bubbleList;
    private BubbleData currentBubble;
    private boolean loaded;

    private BubbleManager() {
    }

    public static BubbleManager getInstance() {
        return instance;
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String list = DBKVCacheManager.getInstance().getCache().get(KEY_LIST);
        if (StringHelper.isNotEmpty(list)) {
            bubbleList = BBJsonUtil.fromJson(list, BubbleList.class);
        }
        String current = DBKVCacheManager.getInstance().getCache().get(KEY_CURRENT);
        if (StringHelper.isNotEmpty(current)) {
            currentBubble = BBJsonUtil.fromJson(current, BubbleData.class);
        }
    }

    /** Replaces the offered bubbles; a null list leaves them as they are. */
    public synchronized void setBubbleList(BubbleList list) {
        load();
        if (list == null) {
            return;
        }
        bubbleList = list;
        DBKVCacheManager.getInstance().getCache().put(KEY_LIST, BBJsonUtil.toJson(list));
    }

    public synchronized BubbleData getBubble(String bubbleId) {
        load();
        if (bubbleList == null || bubbleId == null) {
            return null;
        }
        for (BubbleData bubble : bubbleList.bubbleList) {
            if (bubbleId.equals(bubble.bubbleId)) {
                return bubble;
            }
        }
        return null;
    }

    public synchronized BubbleData getCurrentBubble() {
        load();
        return currentBubble;
    }

    public synchronized void setCurrentBubble(BubbleData bubble) {
        load();
        currentBubble = bubble;
        DBKVCacheManager.getInstance().getCache().put(KEY_CURRENT, bubble == null ? "" : BBJsonUtil.toJson(bubble));
    }

    /** The bubble when all its files are downloaded, else null. */
    public BubbleData getDownloadedBubble(String bubbleId) {
        BubbleData bubble = getBubble(bubbleId);
        if (bubble == null) {
            return null;
        }
        for (BubbleItem item : bubble.bubbleItem) {
            if (!BdFileHelper.fileExists(BubbleDownLoadManager.pathOf(bubbleId, item.name))) {
                return null;
            }
        }
        return bubble;
    }

    public BubbleStyle getSelfBubbleStyle(String bubbleId) {
        return style(bubbleId, "self");
    }

    public BubbleStyle getOtherBubbleStyle(String bubbleId) {
        return style(bubbleId, "other");
    }

    /** The side's text colour from the bubble's style file, or black while it is not there. */
    private BubbleStyle style(String bubbleId, String side) {
        File file = BdFileHelper.getFile(BubbleDownLoadManager.pathOf(bubbleId, BubbleConfig.STYLE_FILE));
        if (file == null || !file.isFile()) {
            return new BubbleStyle(DEFAULT_TEXT_COLOR);
        }
        try {
            String json = new String(FileHelper.readFileBytes(file.getAbsolutePath()), "UTF-8");
            JSONObject sideStyle = new JSONObject(json).optJSONObject(side);
            return new BubbleStyle(sideStyle == null ? DEFAULT_TEXT_COLOR : sideStyle.optLong("textColor", DEFAULT_TEXT_COLOR));
        } catch (Exception e) {
            return new BubbleStyle(DEFAULT_TEXT_COLOR);
        }
    }
}
