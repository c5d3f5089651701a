/*
 * A bottom navigation tab built in code: an icon with an unread badge over its top-right corner
 * and a title below. Selection lives in View.isSelected, and the icon is chosen from the two
 * resource ids whenever the ids or the selection change. Because of that, setTabIcon and
 * setTabSelected can be called in either order.
 */
package com.evratia.main

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 底部导航的一个标签: 图标(默认/选中), 标题, 未读数角标
 */
class TabIndicatorView(context: Context) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val title = TextView(context)
    private val unread = TextView(context)
    private var defaultIcon = 0
    private var selectIcon = 0

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = dp(26)
        addView(FrameLayout(context).apply {
            addView(icon, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
            addView(unread, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.END or Gravity.TOP))
        }, LayoutParams(size + dp(20), size))
        addView(title)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        unread.setTextColor(Color.WHITE)
        unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        unread.gravity = Gravity.CENTER
        unread.minWidth = dp(16)
        // With a height of dp(16), a minWidth of dp(16) and a radius of dp(8), a single digit
        // shows as a circle and longer text as a pill.
        unread.background = GradientDrawable().apply { setColor(Color.RED); cornerRadius = dp(8).toFloat() }
        unread.visibility = View.GONE
    }

    /**
     * Converts dp to pixels and truncates. Example: at density 2.75, dp(26) is 71.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    fun setTabIcon(defaultIcon: Int, selectIcon: Int) {
        this.defaultIcon = defaultIcon
        this.selectIcon = selectIcon
        icon.setImageResource(if (isSelected) selectIcon else defaultIcon)
    }

    /** 没有标题的标签(发布)只显示图标 */
    fun setTabTitle(title: String?) {
        this.title.text = title
        // A null or empty title hides the text view, so only the icon takes space.
        this.title.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setTabSelected(selected: Boolean) {
        isSelected = selected
        icon.setImageResource(if (selected) selectIcon else defaultIcon)
    }

    fun setTitleColor(color: Int) = title.setTextColor(color)

    /** 0 隐藏角标, 超过 99 显示 99+ */
    fun setTabUnreadCount(count: Int) {
        unread.text = if (count > 99) "99+" else count.toString()
        unread.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
