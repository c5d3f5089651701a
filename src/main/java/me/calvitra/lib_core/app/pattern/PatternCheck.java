package me.calvitra.lib_core.app.pattern;

import java.util.regex.Pattern;

/** 正则校验 */
public class PatternCheck {
    /** 校验字符串: Chinese 为包含汉字, 其它为整体匹配 */
    public boolean check(RegularType type, String s) {
        if (s == null) return false;
        return type == RegularType.Chinese ? Pattern.compile(type.regex).matcher(s).find() : Pattern.matches(type.regex, s);
    }
}
