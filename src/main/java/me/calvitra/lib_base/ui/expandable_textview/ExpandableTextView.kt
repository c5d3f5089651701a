/*
 * TextView that switches between a collapsed form, at most three lines with a trailing ellipsis,
 * and the full text. setContent always collapses and action() toggles, keeping isExpanded in step.
 */
package me.calvitra.lib_base.ui.expandable_textview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 可展开的文字: setContent 显示收起状态 (最多 COLLAPSED_LINES 行, 末尾省略号), action() 展开/收起切换
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val COLLAPSED_LINES = 3
    }

    var isExpanded = false
        private set

    init {
        // Runs after the XML attributes are applied, so layout values for maxLines or ellipsize
        // are overridden.
        collapse()
    }

    /** 设置内容, 以收起状态显示 */
    fun setContent(content: String) {
        text = content
        collapse()
    }

    /** 展开 <-> 收起 */
    fun action() {
        if (isExpanded) collapse()
        else {
            isExpanded = true
            ellipsize = null
            maxLines = Int.MAX_VALUE
        }
    }

    private fun collapse() {
        isExpanded = false
        ellipsize = TextUtils.TruncateAt.END
        maxLines = COLLAPSED_LINES
    }
}
