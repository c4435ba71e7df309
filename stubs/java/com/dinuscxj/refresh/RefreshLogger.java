// Small working replacement of the dinuscxj refresh library's logger, which no registry serves:
// setEnable(enabled) switches its log lines on or off.
package com.dinuscxj.refresh;

import android.util.Log;

public class RefreshLogger {
    private static boolean enabled;

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    public static void i(String message) {
        if (enabled) {
            Log.i("RefreshLayout", message);
        }
    }
}
