package com.peldaro.ifensitoken.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

    /**
     * Unix seconds held as text, formatted with pattern; "" when the text is not a number.
     */
    public static String secondsTimeToString(String seconds, String pattern) {
        try {
            return millisToString(Long.parseLong(seconds.trim()) * 1000, pattern);
        } catch (Exception e) {
            return "";
        }
    }

    public static String millisToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Milliseconds of a time given as unix seconds (the K-line time stamp) or as a
     * "yyyy-MM-dd" date; 0 when it is neither.
     */
    public static long parseDate(String time) {
        try {
            return Long.parseLong(time.trim()) * 1000;
        } catch (Exception e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime();
            } catch (Exception e1) {
                return 0;
            }
        }
    }
}
