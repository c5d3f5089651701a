package me.calvitra.lib_core.app.color;

import android.content.Context;
import android.util.TypedValue;

import me.calvitra.lib_core.app.base.CoreBaseApplication;

/** 颜色管理 */
public class ColorManager {
    private static final int TEXT_COLOR_DEFAULT = 0xFF333333;
    private static final int COLOR_ACCENT_DEFAULT = 0xFFFF6C00;
    private final Context context;

    public ColorManager() { this(CoreBaseApplication.context); }

    public ColorManager(Context context) { this.context = context; }

    /** 默认文字颜色 */
    public int getTextColorDefault() { return TEXT_COLOR_DEFAULT; }

    /** 主题的 colorAccent */
    public int getColorAccent() {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return value.data;
        return COLOR_ACCENT_DEFAULT;
    }

    /** 同色系的浅色 (20%不透明度), 用作背景 */
    public int getSecondColor(int color) { return (color & 0x00FFFFFF) | 0x33000000; }
}
