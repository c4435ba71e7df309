package cn.peldarel.hellouncle.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

/**
 * The count on the app's launcher icon, for launchers that take it by broadcast (where the market
 * build does not set it on the notification itself). The count is kept, so refreshBadge can tell
 * the launcher again when the app comes to the front.
 */
public class BadgeUtils {

    private static final String BADGE_KEY = "push_badge_count";
    private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** Keeps count (a negative one counts as 0) and announces it for the launcher activity. */
    public static void setBadge(Context context, int count) {
        SharedPreferenceHelper.putInt(BADGE_KEY, Math.max(count, 0));
        announce(context);
    }

    /** Announces the kept count again. */
    public static void refreshBadge(Context context) {
        announce(context);
    }

    private static void announce(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        Intent badge = new Intent(ACTION_BADGE);
        badge.putExtra("badge_count", SharedPreferenceHelper.getInt(BADGE_KEY, 0));
        badge.putExtra("badge_count_package_name", launcher.getPackageName());
        badge.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(badge);
    }
}
