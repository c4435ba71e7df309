// Stand-in for the Umeng analytics SDK's channel setting, which no registry serves: it only keeps
// the channel the app sets (null until one is set) and sends it nowhere.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    private static String channel;

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
