package cn.peldarel.adp.lib.util;

import android.content.Context;
import android.util.Log;

/**
 * Loads native libraries with System.loadLibrary, trying again on failure.
 */
public class NativeLoader {
    private static final String TAG = "NativeLoader";
    private static final NativeLoader INSTANCE = new NativeLoader();

    public static NativeLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Tries to load lib<name>.so up to tries times (at least once), then tells callback (if any)
     * and returns whether it loaded.
     */
    public boolean loadLibrary(Context context, String name, int tries, BdLoadLibraryHelperCallback callback) {
        boolean loaded = false;
        for (int i = 0; i < Math.max(1, tries) && !loaded; i++) {
            try {
                System.loadLibrary(name);
                loaded = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                Log.w(TAG, "loadLibrary " + name + " failed (try " + (i + 1) + "): " + e.getMessage());
            }
        }
        if (callback != null) {
            callback.callback(loaded);
        }
        return loaded;
    }
}
