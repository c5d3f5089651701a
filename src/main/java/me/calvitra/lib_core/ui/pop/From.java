package me.calvitra.lib_core.ui.pop;

/** 弹出位置 */
public enum From {
    /** 从锚点 View 的下方弹出 (顶部菜单) */
    TOP
}
