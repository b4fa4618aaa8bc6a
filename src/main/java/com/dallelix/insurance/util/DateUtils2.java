/*
 * Date helpers built on SimpleDateFormat, for formatting, parsing and Monday-based week
 * arithmetic. The three shared formatters (date-time, date, time) are held per thread, because
 * SimpleDateFormat keeps mutable state between calls. Methods that take a pattern build a new
 * formatter on every call. The parse methods differ on failure: parseWithFormat prints the stack
 * trace and returns null, parseWithPattern2 and parseToMillis throw ParseException, and
 * tryParseDate returns null silently. Every week helper maps Calendar's Sunday-first DAY_OF_WEEK
 * onto a Monday-0 index with (DAY_OF_WEEK + 5) % 7.
 */
package com.dallelix.insurance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date 格式化工具类
 *
 */
public final class DateUtils2 {

    /**
     * Each thread gets its own formatter the first time it calls get(), through initialValue and
     * createFormat, so threads never share one instance.
     */
    public static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static final ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("HH:mm:ss");
        }
    };


    public static String formatDateTime(long millis) {
        return formatDateTime(new Date(millis));
    }

    public static String formatDate(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return formatWithFormat(date, dateTimeFormat.get());
    }

    public static String formatDate(Date date) {
        return formatWithFormat(date, dateFormat.get());
    }

    public static String formatWithPattern(Date date, String pattern) {
        return formatWithFormat(date, new SimpleDateFormat(pattern));
    }

    /**
     * A null formatter falls back to the date-time formatter. A null date gives "" instead of
     * throwing, and callers such as reformatDate rely on this.
     */
    public static String formatWithFormat(Date date, SimpleDateFormat df) {
        if (df == null) {
            df = dateTimeFormat.get();
        }
        return date == null ? "" : df.format(date);
    }

    public static Date parseDateTime(String dateStr) {
        // Parses with the yyyy-MM-dd HH:mm:ss pattern. Text that does not match yields null and prints the
        // stack trace.
        return parseWithFormat(dateStr, dateTimeFormat.get());
    }

    public static Date parseWithPattern(String dateStr, String pattern) {
        return parseWithFormat(dateStr, new SimpleDateFormat(pattern));
    }

    /**
     * Returns null when the text does not match the formatter's pattern, because the
     * ParseException is caught here.
     */
    private static Date parseWithFormat(String dateStr, SimpleDateFormat df) {
        if (df == null) {
            df = dateTimeFormat.get();
        }
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A null millis gives "". Otherwise a fresh formatter is built for the given pattern.
     */
    public static String formatMillis(String pattern, Long millis) {
        if (millis == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(millis));
    }

    /**
     * Returns epoch milliseconds. Text that does not match throws ParseException out of
     * parseWithPattern2.
     */
    public static long parseToMillis(String dateStr, String pattern) throws ParseException {
        Date date = parseWithPattern2(dateStr, pattern);
        if (date == null) return 0;
        return toMillis(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static Date parseWithPattern2(String dateStr, String pattern) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.parse(dateStr);
    }

    /**
     * Pads month and day to two digits but leaves the year as it is, so formatYmd(7, 3, 12) gives
     * "7-03-12".
     */
    public static String formatYmd(int y, int m, int d) {

        String ms = m < 10 ? "0" + m : "" + m;
        String ds = d < 10 ? "0" + d : "" + d;

        return y + "-" + ms + "-" + ds;
    }

    public static String formatYearMonth(int y, int m) {

        // There is no separator between year and month, so (12, 4) gives "1204".
        String ms = m < 10 ? "0" + m : "" + m;

        return y + ms;
    }

    /**
     * 获取本周7天的时间戳，周一开始
     */
    public static List<Long> getWeekTimestamps(long timestamp) {
        // The seven values keep the time of day of the input and step by exactly 86,400,000 ms
        // each.
        List<Long> timestamps = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so index runs from Monday 0 to Sunday 6.
        int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // For a Wednesday (DAY_OF_WEEK 4) the index is (4 + 5) % 7 = 2, so the instant moves back
        // two days to Monday.
        long monday = timestamp - index * 24 * 60 * 60 * 1000;
        for (int i = 0; i < 7; i++) {
            timestamps.add(monday + i * 24 * 60 * 60 * 1000);
        }
        return timestamps;
    }

    /**
     * 获取本周的下标
     */
    public static int getWeekdayIndex(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Monday gives (2 + 5) % 7 = 0 and Sunday gives (1 + 5) % 7 = 6.
        int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return index;
    }

    /**
     * 获取一周的开始日期
     */
    public static Calendar getWeekStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The diff is zero or negative, so the calendar steps back to the Monday of the same week.
        // Adding to DAY_OF_WEEK shifts by whole days and keeps the time of day.
        int diff = -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        calendar.add(Calendar.DAY_OF_WEEK, diff);
        return calendar;
    }

    /**
     * 获取上一周的开始日期
     */
    public static Calendar getPreviousWeekStart(Date date) {
        // Starts from this week's Monday and steps back seven days.
        Calendar calendar = getWeekStart(date);
        calendar.add(Calendar.DAY_OF_WEEK, -7);
        return calendar;
    }

    /**
     * 获取下一周的开始日期
     */
    public static Calendar getNextWeekStart(Date date) {
        // Starts from this week's Monday and steps forward seven days.
        Calendar calendar = getWeekStart(date);
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        return calendar;
    }

    public static String reformatDate(String srcDate, String sourcePattern, String destPattern) {
        // Null or empty input gives "". If the input does not parse, parseWithPattern yields null
        // and formatWithFormat turns that into "" as well.
        if (srcDate == null || srcDate.equals("")) return "";
        Date sourceDate = parseWithPattern(srcDate, sourcePattern);
        String destDate = formatWithFormat(sourceDate, new SimpleDateFormat(destPattern));
        return destDate;
    }

    public static Date tryParseDate(String value, String format) {
        // Any exception gives null, for example an invalid pattern rejected by the
        // SimpleDateFormat constructor or a null value.
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            return df.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

}
