/*
 * Comment input bar with two modes: soft keyboard shown with the emoji panel GONE, or keyboard
 * hidden with the panel VISIBLE. OnSoftPop and the emoji button switch modes and report
 * isClose(false) to the optional callback. OnSoftClose hides both and reports true, while reset
 * hides both silently. Hosts reach the field and the send button through the getters and supply
 * emoji pages with setAdapter.
 */
package com.evratia.main.widget.comment_soft_keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.evratia.R

import me.calvitra.lib_im.ui.layout.func.adapter.PageSetAdapter
import me.calvitra.lib_im.widget.EmoticonsEditText

/**
 * 评论输入条: 输入框, 表情按钮, 发送按钮, 下方的表情面板 (setAdapter 给它表情页)
 * 点输入框弹出软键盘并收起表情面板; 点表情按钮收起软键盘并打开表情面板, 再点一次回到软键盘
 */
class CLTCommontKeyBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val etChat: EmoticonsEditText
    private val btnSend: Button
    private val panel: ViewPager
    private var closeCallback: OnKeyBoardCloseCallback? = null

    init {
        orientation = VERTICAL
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.clt_commont_keyboard, this, true)
        etChat = findViewById(R.id.keyboard_et_chat)
        btnSend = findViewById(R.id.keyboard_send)
        panel = findViewById(R.id.keyboard_panel)
        etChat.setOnClickListener { OnSoftPop() }
        findViewById<ImageView>(R.id.keyboard_emoticon).setOnClickListener {
            // With the panel open, a tap returns to the keyboard; otherwise the keyboard is hidden
            // before the panel is shown.
            if (panel.visibility == VISIBLE) OnSoftPop()
            else {
                hideSoftInput()
                panel.visibility = VISIBLE
                closeCallback?.isClose(false)
            }
        }
    }

    fun getEtChat(): EmoticonsEditText = etChat

    fun getBtnSend(): Button = btnSend

    /** 表情面板的分页 */
    fun setAdapter(adapter: PageSetAdapter) { panel.adapter = adapter }

    fun setOnKeyBoardCloseCallback(callback: OnKeyBoardCloseCallback) { closeCallback = callback }

    /** 弹出软键盘 (收起表情面板) */
    fun OnSoftPop() {
        panel.visibility = GONE
        // Focus comes first because the input method shows only for the focused view.
        etChat.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(etChat, 0)
        closeCallback?.isClose(false)
    }

    /** 收起软键盘和表情面板, 回调 isClose(true) */
    fun OnSoftClose() {
        reset()
        closeCallback?.isClose(true)
    }

    /** 复原: 收起软键盘和表情面板 (不回调) */
    fun reset() {
        hideSoftInput()
        panel.visibility = GONE
    }

    private fun hideSoftInput() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(etChat.windowToken, 0)
    }
}
