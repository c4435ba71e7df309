package cn.peldarel.adp.lib.util;

import java.io.Closeable;

/**
 * Closes cursors, databases and streams in finally blocks without letting a null or a failing
 * close escape. Cursor and SQLiteDatabase are Closeable.
 */
public class CloseUtil {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            BdLog.e("CloseUtil", "close", "error = " + e.getMessage());
        }
    }
}
