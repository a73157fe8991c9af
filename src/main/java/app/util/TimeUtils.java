/*
 * Formats and parses times with SimpleDateFormat in the Chinese locale and the device's time zone;
 * a new formatter for each call keeps calls from different threads apart.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时长, e.g. 95000 → "01:35"; an hour or more → "1:02:05".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // 3725000 ms is 3725 s: 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes, 3725 % 60 =
            // 5 seconds, giving 1:02:05.
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "今天" for a time within today, else the date as yyyy-MM-dd.
     */
    public static String formatRelativeDay(long millis) {
        String day = format(millis, "yyyy-MM-dd");
        // Both dates go through the same pattern and time zone, so a time just after local
        // midnight already counts as today.
        return day.equals(getCurrentTime("yyyy-MM-dd")) ? "今天" : day;
    }

    public static String getCurrentTime(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * The milliseconds of a formatted time, as a string; "0" when it does not parse.
     */
    public static String parseTime(String time, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }
}
