package me.calvitra.lib_core.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.calvitra.lib_core.date.enums.FormatRule;

/** 日期处理 (时间戳均为毫秒, 本地时区) */
public class DateManager {
    private static final DateManager INSTANCE = new DateManager();

    public static DateManager getInstance() { return INSTANCE; }

    /** 时间戳 -> 日期字符串 */
    public String timestamp2Date(FormatRule rule, long timestamp) {
        return new SimpleDateFormat(rule.pattern, Locale.CHINA).format(new Date(timestamp));
    }

    /** 日期字符串 -> 时间戳; 为空或格式不符时返回 0 */
    public long date2Timestamp(FormatRule rule, String date) {
        if (date == null || date.isEmpty()) return 0;
        try {
            Date d = new SimpleDateFormat(rule.pattern, Locale.CHINA).parse(date);
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 两个时间戳相差的整天数 (绝对值) */
    public long dayDuration(long timestamp1, long timestamp2) {
        return TimeUnit.MILLISECONDS.toDays(Math.abs(timestamp1 - timestamp2));
    }

    /** 年月日时分秒 -> 时间戳; month 从 1 开始 */
    public long getTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /** 聊天样式: 今天 "HH:mm", 昨天 "昨天 HH:mm", 今年 "MM-dd HH:mm", 更早 "yyyy-MM-dd HH:mm" */
    public String conversationFormat(long timestamp) {
        Calendar day = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        String pattern;
        if (sameDay(day, time)) pattern = "HH:mm";
        else {
            day.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(day, time)) pattern = "昨天 HH:mm";
            else pattern = Calendar.getInstance().get(Calendar.YEAR) == time.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    private boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
