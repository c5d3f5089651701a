package com.evratia.main.widget.comment_soft_keyboard

/**
 * 评论键盘收起 / 弹出的回调: isClose 为 true 表示软键盘和表情面板都已收起
 */
interface OnKeyBoardCloseCallback {
    fun isClose(isClose: Boolean)
}
