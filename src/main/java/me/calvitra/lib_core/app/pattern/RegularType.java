package me.calvitra.lib_core.app.pattern;

/** 正则类型 */
public enum RegularType {
    /** 手机号 */
    MobilePhone("^1[3-9]\\d{9}$"),
    /** http/https 链接 */
    HttpUrl("^(?i)https?://\\S+$"),
    /** 含有汉字 */
    Chinese("[\\u4e00-\\u9fa5]");

    final String regex;

    RegularType(String regex) { this.regex = regex; }
}
