/*
 * Names the theme resource that DatePickerDialogManager passes to DatePickerDialog.
 */
package me.calvitra.lib_core.ui.dialog.enums;

/** 日期选择框样式 */
public enum DatePickerType {
    /** 滚轮样式 */
    HOLO(android.R.style.Theme_Holo_Light_Dialog);

    public final int theme;

    DatePickerType(int theme) { this.theme = theme; }
}
