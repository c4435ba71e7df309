/*
 * Reads a long stored under key from the app's private preferences file, returning defValue when
 * the key is absent.
 */
package cn.peldarel.devlib.others;

import android.content.Context;

import cn.peldarel.devlib.DevLibInterface;

public class SharedPreferenceHelper {

    public static long getLong2(String key, long defValue) {
        return DevLibInterface.getApplication().getSharedPreferences("shared_preference.xml", Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }
}
