/*
 * Formats a past epoch-millisecond time either as a relative Chinese phrase or as an absolute
 * date, with the interval constants kept in milliseconds.
 */
package com.calbedor.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * Time for display: "刚刚" under a minute, "N分钟前", "N小时前" within a day, then
     * "MM-dd HH:mm" this year and "yyyy-MM-dd" before.
     */
    public static String format(long time) {
        long diff = getNowTime() - time;
        // A future time gives a negative diff, fails each diff >= 0 test and falls through to the
        // date format. Division truncates, so 119999 ms shows as 1 minute.
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff >= 0 && diff < DAY) {
            return diff / HOUR + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The year is compared with the device's current year in the default time zone.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
