package me.calvitra.lib_core.date.enums;

/** 日期格式 */
public enum FormatRule {
    /** 2021-03-05 */
    Date("yyyy-MM-dd"),
    /** 2021-03-05 14:08 */
    DateAndTime("yyyy-MM-dd HH:mm"),
    /** 14:08 */
    Time("HH:mm");

    public final String pattern;

    FormatRule(String pattern) { this.pattern = pattern; }
}
