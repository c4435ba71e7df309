/*
 * Static wrappers over one private SharedPreferences file, fetched from the application on each
 * call. Getters pass a default through; putters open an editor, set one key and apply. The get,
 * save and put names are aliases that forward to the typed methods, so any of them reaches the
 * same key.
 */
package cn.peldarel.adk.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.peldarel.adp.base.BdBaseApplication;

/**
 * The app's settings store. It is the same "shared_preference.xml" file that
 * cn.peldarel.devlib.others.SharedPreferenceHelper reads, so values written here are seen there.
 * Writes are applied in the background; reads see them at once.
 */
public class SharedPreferenceHelper {

    private static final String FILE = "shared_preference.xml";

    /**
     * Looked up on every call rather than held; Android returns the same cached instance for a
     * given file name within a process.
     */
    private static SharedPreferences prefs() {
        return BdBaseApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as 0, so a stored 0 and no value look the same.
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * The get and put overloads are told apart by the value's type: get(key, 5) reads an int,
     * get(key, "") reads a string.
     */
    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    /**
     * Removal is also applied in the background; a getter called right after returns its default.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
