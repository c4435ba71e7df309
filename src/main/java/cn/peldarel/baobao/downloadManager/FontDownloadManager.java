package cn.peldarel.baobao.downloadManager;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.peldarel.adk.core.util.Md5;
import cn.peldarel.adk.data.FontData;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.network.http.BdHttpManager2;
import cn.peldarel.adp.lib.network.http.HttpContext2;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The fonts the sync offers (SyncService sets them) and their downloads into the app folder's
 * /.font/ directory, one file a font, named by its PostScript name. A font's status says whether
 * its file is there, coming, or not downloaded.
 */
public class FontDownloadManager {

    public static final String FONT_DIR = "/.font/";

    /** Messages of a ProgressHandler: what 1 progress (arg1 bytes of arg2), 2 done, 3 failed. */
    public static final int MSG_PROGRESS = 1, MSG_DONE = 2, MSG_FAILED = 3;

    private static FontDownloadManager instance;

    private LinkedList<FontData> fontList = new LinkedList<>();

    /** Running downloads by font name. */
    private final HashMap<String, ProgressHandler> downloads = new HashMap<>();

    public static synchronized FontDownloadManager getInstance() {
        if (instance == null) {
            instance = new FontDownloadManager();
        }
        return instance;
    }

    public static FontDownloadManager sharedInstance() {
        return getInstance();
    }

    private FontDownloadManager() {
    }

    /** The fonts of the last sync, each with its status; empty before any sync. */
    public LinkedList<FontData> getFontList() {
        return fontList;
    }

    /** Takes the sync's fonts (null for none) and marks each as downloaded, coming or not. */
    public void setFontList(LinkedList<FontData> fonts) {
        LinkedList<FontData> list = new LinkedList<>();
        if (fonts != null) {
            for (FontData font : fonts) {
                if (font == null || fontPath(font) == null) {
                    continue;
                }
                font.status = downloads.containsKey(font.filePostScriptName) ? FontData.STATE_DOWNLOADING
                        : BdFileHelper.fileExists(fontPath(font)) ? FontData.STATE_HAS_DOWNLOADED : FontData.STATE_UN_DOWNLOAD;
                list.add(font);
            }
        }
        fontList = list;
    }

    /**
     * Starts downloading the font's file, or joins its running download: the handler reports on
     * the main thread to the handler set on it. A font without a usable name or URL fails at once.
     */
    public ProgressHandler startDownload(final FontData font) {
        ProgressHandler running = font == null ? null : downloads.get(font.filePostScriptName);
        if (running != null) {
            return running;
        }
        final ProgressHandler handler = new ProgressHandler();
        if (font == null || fontPath(font) == null || font.fileUrl == null) {
            if (font != null) {
                font.status = FontData.STATE_UN_DOWNLOAD;
            }
            handler.sendEmptyMessage(MSG_FAILED);
            return handler;
        }
        font.status = FontData.STATE_DOWNLOADING;
        downloads.put(font.filePostScriptName, handler);
        new BdAsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                HttpContext2 context = new HttpContext2();
                context.getRequest().setUrl(font.fileUrl);
                context.getRequest().setMethod(HttpMessageTask.HTTP_METHOD.GET);
                String part = fontPath(font) + ".part";
                if (!new BdHttpManager2(context).download(part, handler, MSG_PROGRESS, 3, 0, 0)) {
                    return false;
                }
                // a file other than the one the sync named (its MD5) is not kept
                File file = BdFileHelper.getFile(part);
                if (font.fileMd5 != null && !font.fileMd5.isEmpty() && !font.fileMd5.equalsIgnoreCase(Md5.toMd5(FileHelper.readFileBytes(file.getPath()), false))) {
                    file.delete();
                    return false;
                }
                return file.renameTo(fontFile(font));
            }

            @Override
            protected void onPostExecute(Boolean done) {
                downloads.remove(font.filePostScriptName);
                font.status = done ? FontData.STATE_HAS_DOWNLOADED : FontData.STATE_UN_DOWNLOAD;
                handler.sendEmptyMessage(done ? MSG_DONE : MSG_FAILED);
            }
        }.execute();
        return handler;
    }

    /** The first downloaded font of the list, or null if none is. */
    public Typeface getTypeface() {
        for (FontData font : fontList) {
            if (font.status == FontData.STATE_HAS_DOWNLOADED && BdFileHelper.fileExists(fontPath(font))) {
                try {
                    return Typeface.createFromFile(fontFile(font));
                } catch (RuntimeException e) {
                    // a file that is no font
                }
            }
        }
        return null;
    }

    /** The font's path in the app folder, or null for a name that would leave the font folder. */
    private static String fontPath(FontData font) {
        String name = font.filePostScriptName;
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        return FONT_DIR + name;
    }

    private static File fontFile(FontData font) {
        return BdFileHelper.getFile(fontPath(font));
    }

    /**
     * A download's reports, on the main thread, passed on to the target handler (a progress bar's).
     * A target set late first gets the last report.
     */
    public static class ProgressHandler extends Handler {
        private Handler target;
        private Message last;

        ProgressHandler() {
            super(Looper.getMainLooper());
        }

        public void setTargetHandler(Handler target) {
            this.target = target;
            if (target != null && last != null) {
                target.sendMessage(Message.obtain(target, last.what, last.arg1, last.arg2));
            }
        }

        @Override
        public void handleMessage(Message msg) {
            last = Message.obtain(null, msg.what, msg.arg1, msg.arg2);
            if (target != null) {
                target.sendMessage(Message.obtain(target, msg.what, msg.arg1, msg.arg2));
            }
        }
    }
}
