package me.calvitra.lib_common_ui.toolbar;

/**
 * ToolBarView 内容框的文字变化
 */
public interface OnTextWatcher {
    void onTextWatcher(CharSequence s);
}
