package cn.peldarel.adp.lib.util;

import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cache files of the app folder (the same folder BdFileHelper uses), sorted into typed sub
 * folders. Type 1 is the voice cache ("voice"); other types use the app folder itself.
 */
public class FileHelper {
    public static final int TYPE_VOICE = 1;

    /** Full path of the app folder, ending in "/". */
    public static String getBasePath() {
        return BdFileHelper.baseDir().getAbsolutePath() + "/";
    }

    private static File typeDir(int type) {
        return type == TYPE_VOICE ? new File(BdFileHelper.baseDir(), "voice") : BdFileHelper.baseDir();
    }

    /** Full path of a cached file of the given type, or null when no such file exists. */
    public static String getFilePath(String name, int type) {
        if (name == null) {
            return null;
        }
        File file = new File(typeDir(type), name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** Writes data as a file of the given type; returns its full path, or null on failure. */
    public static String saveFile(String name, byte[] data, int type) {
        if (name == null || data == null || !BdFileHelper.isSdCardAvailable()) {
            return null;
        }
        File dir = typeDir(type);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        return BdFileHelper.writeBytes(file, data) ? file.getAbsolutePath() : null;
    }

    /**
     * Saves a bitmap as a JPEG of the given quality (0-100) in the app folder; returns its full
     * path, or null on failure.
     */
    public static String saveBitmap(String name, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            return null;
        }
        return saveFile(name, out.toByteArray(), 0);
    }

    /** Free bytes on the storage that holds the app folder; 0 when it is not available. */
    public static long getAvailableSize() {
        if (!BdFileHelper.isSdCardAvailable()) {
            return 0;
        }
        try {
            File dir = BdFileHelper.baseDir();
            StatFs stat = new StatFs((dir.exists() ? dir : dir.getParentFile()).getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Number of files in a folder and all its sub folders (folders themselves do not count). */
    public static int countFiles(File dir) {
        if (dir == null) {
            return 0;
        }
        if (dir.isFile()) {
            return 1;
        }
        int count = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                count += countFiles(child);
            }
        }
        return count;
    }

    /** Copies src over dst, creating dst's folders. */
    public static boolean copyFile(File src, File dst) {
        return BdFileHelper.copy(src, dst);
    }

    /** The whole content of the file at a full path, or null when it cannot be read. */
    public static byte[] readFileBytes(String fullPath) {
        if (fullPath == null) {
            return null;
        }
        File file = new File(fullPath);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            BdLog.e("FileHelper", "readFileBytes", fullPath + ": " + e.getMessage());
            return null;
        } finally {
            CloseUtil.close(in);
        }
    }

    public static boolean deleteFile(String fullPath) {
        return fullPath != null && BdFileHelper.deleteFile(new File(fullPath));
    }
}
