package cn.peldarel.adp.lib.util;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app's storage folder, "baobao" on the external storage. Most methods take a path
 * relative to that folder ("/.gift/a.png" and ".gift/a.png" name the same file); getFileSize,
 * copyFile and deleteFile(File) work on full paths.
 */
public class BdFileHelper {
    static final String APP_DIR = "baobao";

    /** The app folder, whether or not it exists yet. */
    static File baseDir() {
        return new File(Environment.getExternalStorageDirectory(), APP_DIR);
    }

    /** True when external storage is mounted writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkSD() {
        return isSdCardAvailable();
    }

    /** The file at a relative path, or null when storage is not available. Nothing is created. */
    public static File getFile(String path) {
        if (!isSdCardAvailable() || path == null) {
            return null;
        }
        return new File(baseDir(), trimSlashes(path));
    }

    public static String getFullPath(String path) {
        File file = getFile(path);
        return file == null ? null : file.getAbsolutePath();
    }

    /** Makes sure the folder dir (and its sub folder subDir, when given) exists. */
    public static boolean checkDir(String dir, String subDir) {
        String path = subDir == null ? dir : dir + "/" + subDir;
        File file = getFile(path);
        return file != null && (file.isDirectory() || file.mkdirs());
    }

    public static boolean createDir(String path) {
        return checkDir(path, null);
    }

    public static boolean fileExists(String path) {
        File file = getFile(path);
        return file != null && file.exists();
    }

    /**
     * Readies dir/name (or just name when dir is null) to be written: its folders are created and
     * an old file there is removed. Returns the file, or null when that fails.
     */
    public static File prepareFile(String dir, String name) {
        File file = getFile(dir == null ? name : dir + "/" + name);
        if (file == null) {
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        if (file.exists() && !deleteFile(file)) {
            return null;
        }
        return file;
    }

    /** Writes data to the relative path, replacing what was there. */
    public static boolean saveFile(String path, byte[] data) {
        if (data == null) {
            return false;
        }
        File file = prepareFile(null, path);
        return file != null && writeBytes(file, data);
    }

    public static boolean deleteFile(String path) {
        File file = getFile(path);
        return file != null && deleteFile(file);
    }

    public static boolean deleteFile(String dir, String name) {
        return deleteFile(dir + "/" + name);
    }

    /** Deletes a file, or a folder with everything in it. A missing file counts as deleted. */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    /** Bytes taken by the file or folder at a full path; sub folders count only when recursive. */
    public static long getFileSize(String fullPath, boolean recursive) {
        return fullPath == null ? 0 : sizeOf(new File(fullPath), recursive);
    }

    private static long sizeOf(File file, boolean recursive) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    size += child.length();
                } else if (recursive) {
                    size += sizeOf(child, true);
                }
            }
        }
        return size;
    }

    /**
     * Copies between full paths. An existing target is kept unless overwrite is set. Returns true
     * when the target holds the source's content afterwards.
     */
    public static boolean copyFile(String srcPath, String dstPath, boolean overwrite) {
        if (srcPath == null || dstPath == null) {
            return false;
        }
        File dst = new File(dstPath);
        if (dst.exists() && !overwrite) {
            return false;
        }
        return copy(new File(srcPath), dst);
    }

    /** A drawable decoded from a full path, or null when the file is missing or not an image. */
    public static Drawable getDrawable(String fullPath) {
        if (fullPath == null || !new File(fullPath).isFile()) {
            return null;
        }
        return Drawable.createFromPath(fullPath);
    }

    static boolean copy(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            BdLog.e("BdFileHelper", "copy", src + " -> " + dst + ": " + e.getMessage());
            return false;
        } finally {
            CloseUtil.close(in);
            CloseUtil.close(out);
        }
    }

    static boolean writeBytes(File file, byte[] data) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            BdLog.e("BdFileHelper", "writeBytes", file + ": " + e.getMessage());
            return false;
        } finally {
            CloseUtil.close(out);
        }
    }

    private static String trimSlashes(String path) {
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return path.substring(start);
    }
}
