/*
 * TabLayout with a gap of margin px between adjacent tabs. The gap is set as marginEnd on each tab
 * view and reapplied whenever margin changes or a tab is added.
 */
package me.calvitra.lib_base.ui.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout 可设置 tab 之间的间距 [margin] (px)
 */
class MyTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.tabStyle)
    : TabLayout(context, attrs, defStyleAttr) {

    /** 相邻两个 tab 之间的间距, px */
    var margin: Int = 0
        set(value) {
            field = value
            applyMargin()
        }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        // Re-run because the former last tab now needs the gap: three tabs with margin 16 get 16,
        // 16, 0.
        applyMargin()
    }

    /** 每个 tab 右侧留出 margin, 最后一个除外 */
    private fun applyMargin() {
        // The tab strip is taken as the first child; if that is not a ViewGroup, nothing happens.
        val strip = getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until strip.childCount) {
            val child = strip.getChildAt(i)
            (child.layoutParams as? MarginLayoutParams)?.let {
                it.marginEnd = if (i == strip.childCount - 1) 0 else margin
                child.layoutParams = it
            }
        }
    }
}
