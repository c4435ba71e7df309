// Stand-in for the Umeng analytics SDK's channel setting, which no registry serves: sends nothing;
// it keeps the channel the app sets, and until then reads the manifest's UMENG_CHANNEL meta-data.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    private static String channel;

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
