/*
 * Each formatting call builds a new SimpleDateFormat with Locale.US, so digits and month names do
 * not follow the phone's language and no formatter is shared between threads. The convert2 methods
 * differ only in the time zone they set.
 */
package com.dornevan.cctv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具：按本地、北京时间（东八区）、UTC 时区格式化，解析时间字符串，计算时长
 */
public class DateTimeUtil {

    private static String format(Date date, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * 两个毫秒时间点之间的秒数
     */
    public static long getIntervalTime(long startTime, long endTime) {
        // Integer division drops the remainder: 2500 ms apart gives 2, and a start after the end
        // gives a negative count.
        return (endTime - startTime) / 1000;
    }

    //按手机所在时区格式化
    public static String convert2Local(Date date, String pattern) {
        return format(date, pattern, TimeZone.getDefault());
    }

    public static String convert2Local(long timeMillis, String pattern) {
        return convert2Local(new Date(timeMillis), pattern);
    }

    //按北京时间格式化
    public static String convert2Cn(Date date, String pattern) {
        return format(date, pattern, TimeZone.getTimeZone("Asia/Shanghai"));
    }

    //按 UTC 格式化
    public static String convert2Utc(Date date, String pattern) {
        return format(date, pattern, TimeZone.getTimeZone("UTC"));
    }

    /**
     * 把手机时区的时间字符串转成毫秒时间戳，无法解析时返回 0
     */
    public static long convert2SystemTime(String time, String pattern) {
        try {
            // Parsing uses the phone's default time zone because no zone is set on this formatter.
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
