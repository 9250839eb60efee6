/*
 * Formats and parses date-time text, using a fixed GMT+8 zone for server times.
 */
package com.dalverix.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * A fixed offset with no daylight saving.
     */
    private static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");

    public static Calendar getGMT8Calendar() {
        return Calendar.getInstance(GMT8);
    }

    public static String parseCalendarToString(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN, Locale.US);
        // Formatting uses the calendar's own zone, so a GMT+8 calendar prints GMT+8 wall time.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static String parseLongToDate(long time, String pattern) {
        // No zone is set, so the output is in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static String parseLongToDate(long time) {
        return parseLongToDate(time, DEFAULT_PATTERN);
    }

    /** 服务器时间：毫秒数，或 yyyy-MM-dd HH:mm:ss（北京时间）；无法解析时为 0 */
    public static long parseStringToLong(String time) {
        if (time == null) {
            return 0;
        }
        String text = time.trim();
        try {
            // Plain digits are read as epoch milliseconds before date parsing is tried.
            return Long.parseLong(text);
        } catch (NumberFormatException ignore) {
        }
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN, Locale.US);
        format.setTimeZone(GMT8);
        try {
            // The text is read as GMT+8 wall time. parse works from the start of the text, so
            // extra trailing characters are ignored, and text that does not match gives 0.
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
