package cn.peldarel.devlib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.peldarel.devlib.DevLibInterface;

import java.util.UUID;

/**
 * The id this installation sends as deviceId. It is made once, from the system's ANDROID_ID when
 * that is usable or else at random, and kept in the app's preferences from then on.
 */
public class DeviceIDMananger {

    private static final String PREF_FILE = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";
    /** The ANDROID_ID many devices of Android 2.2 share. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static DeviceIDMananger instance;

    private String deviceId;

    public static synchronized DeviceIDMananger getInstance() {
        if (instance == null) {
            instance = new DeviceIDMananger();
        }
        return instance;
    }

    public static DeviceIDMananger sharedInstance() {
        return getInstance();
    }

    /** Makes or loads the id, so later reads need no disk access. */
    public static void init() {
        getInstance().getDeviceId();
    }

    public synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Context context = DevLibInterface.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.length() == 0) {
            id = newId(context);
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        return deviceId;
    }

    private static String newId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0 && !BROKEN_ANDROID_ID.equals(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        }
        return UUID.randomUUID().toString();
    }
}
