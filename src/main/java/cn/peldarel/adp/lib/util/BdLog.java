/*
 * Static pass-throughs that first pass each message through String.valueOf, so a null message is
 * logged as the text "null" and never reaches the logger as null; several names share one level,
 * so log, debug and d all write the same debug line.
 */
package cn.peldarel.adp.lib.util;

import android.util.Log;

import cn.peldarel.devlib.log.BBLog;

/**
 * Logging front for the app over android.util.Log. One-argument calls log under the tag "adp";
 * the three-argument forms take (class, method, message) and log "method: message" under the
 * class tag. Tag-and-message info and error go through devlib's BBLog.
 */
public class BdLog {
    /**
     * Tag for every one-argument call, at any level.
     */
    private static final String TAG = "adp";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        BBLog.info(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        BBLog.error(tag, String.valueOf(msg));
    }

    public static void error(String className, String method, String msg) {
        // String.valueOf is not needed here because concatenation already turns a null method or
        // msg into "null", e.g. ("A", null, "x") logs "null: x" under tag "A".
        Log.e(className, method + ": " + msg);
    }

    public static void e(String className, String method, String msg) {
        // Both e and logError with three arguments end here, so changing this format changes all
        // three.
        error(className, method, msg);
    }

    public static void logError(String className, String method, String msg) {
        error(className, method, msg);
    }
}
