/*
 * Thin wrappers that send info and error messages to Android's Log.
 */
package cn.peldarel.devlib.log;

import android.util.Log;

public class BBLog {
    public static void info(String tag, String msg){
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg){
        Log.e(tag, msg);
    }
}
