/*
 * Makes an activity's status bar transparent, with content laid out beneath it.
 */
package me.calvitra.lib_base.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/** 状态栏 */
class StatusBarManager {

    /** 透明状态栏, 内容延伸到状态栏下; darkIcons = true 时状态栏图标和文字为深色 (浅色页面) */
    fun transparent(activity: Activity, darkIcons: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Drawing bar backgrounds must be on, and translucency off, for statusBarColor to apply.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The light-bar flag needs API 23; below that, darkIcons has no effect.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = Color.TRANSPARENT
    }
}
