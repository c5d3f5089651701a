package me.calvitra.lib_core.date.enums;

import java.util.Calendar;

/** 日历字段 */
public enum CalendarRule {
    /** 日 (一个月中的第几天) */
    Day(Calendar.DAY_OF_MONTH);

    public final int field;

    CalendarRule(int field) { this.field = field; }
}
