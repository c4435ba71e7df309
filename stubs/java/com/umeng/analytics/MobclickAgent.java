// Stand-in for the Umeng analytics SDK, which no registry serves: records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }
}
