package cn.peldarel.adk.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Wall-clock time for message stamps and countdowns, and the app's time texts.
 */
public class TimeHelper {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return currentTimeMillis();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * A moment given in milliseconds, as local date and minute, e.g. "2017-07-14 10:40".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * A span given in milliseconds, as hours:minutes:seconds; hours do not wrap at a day and a
     * negative span shows as zero. 3,725,000 gives "01:02:05".
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L);
    }
}
