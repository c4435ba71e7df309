/*
 * Holds shared date and time formatters and a time offset read from preferences at class load.
 * formatMinuteSecond and formatTime set GMT+0 before formatting, so a millisecond count prints as
 * an elapsed duration without the device time zone shifting it.
 */
package cn.peldarel.devlib.time;

import cn.peldarel.devlib.others.SharedPreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BBTimeUtil {

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
    /**
     * Eight entries whose first and last are equal, so both index 0 and index 7 give the same
     * name.
     */
    public static final String[] weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六", "日"};
    /**
     * Read once when the class loads; later writes to the preference are not seen by this field.
     */
    private static long timeOffset = SharedPreferenceHelper.getLong2("time_offset", 0L);

    public static String formatMinuteSecond(long l) {
        // 125000 ms prints as 02:05. Hours are dropped, so 3725000 ms (1 h 2 min 5 s) also prints
        // as 02:05.
        minuteSecondFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return minuteSecondFormat.format(new Date(l));
    }

    public static String formatTime(long l) {
        // 3725000 ms prints as 01:02:05; a duration of 24 hours or more wraps back to 00.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return timeFormat.format(new Date(l));
    }

}
