package me.calvitra.lib_common_ui.toolbar;

/**
 * ToolBarView 的点击回调, 只需重写用到的方法
 */
public interface OnToolBarCallback {
    /** 返回键; 返回 true 表示已处理, 否则关闭所在的 Activity */
    default boolean onReturn() { return false; }

    /** 右侧文字或图片 */
    default void onRightButton() {}

    /** 不可编辑的内容框被点击 */
    default void onContentClick() {}

    /** 语音图标 */
    default void onVoice() {}

    /** 软键盘的搜索键 */
    default void onSearch(CharSequence content) {}
}
