package cn.peldarel.adp.lib.util;

/**
 * Told whether a native library was loaded.
 */
public interface BdLoadLibraryHelperCallback {
    void callback(boolean isLoaded);
}
