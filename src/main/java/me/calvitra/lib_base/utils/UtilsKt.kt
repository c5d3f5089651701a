/*
 * Shared top-level helpers for the base module: OSSFileBean entries built from file paths with a
 * fresh identifier from HashManager, Glide presets that each use one placeholder image, EditText
 * editing toggles, permission checks, a click listener that drops rapid repeat taps, and tolerant
 * color parsing. The click throttle keeps one timestamp for all views.
 */
@file:JvmName("UtilsKt")

package me.calvitra.lib_base.utils

import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import me.calvitra.lib_base.R
import me.calvitra.lib_base.common.BaseApplication
import me.calvitra.lib_core.app.base.CoreBaseApplication
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.data.hashcode.HashManager
import me.calvitra.lib_oss.bean.OSSFileBean

/** 生成OSSFIleBean的 path项 */
fun String.ossPath() = OSSFileBean(file.checkFilePath(BaseApplication.context, this), hash.getUuid())
/**
 * These overloads also pass an index, given as an Int or a String, into the bean.
 */
fun String.ossPath(index: Int) = OSSFileBean(file.checkFilePath(BaseApplication.context, this), hash.getUuid(), index)
fun String.ossPath(index: String) = OSSFileBean(file.checkFilePath(BaseApplication.context, this), hash.getUuid(), index)
private val file = FileManager()
private val hash = HashManager.getInstance()

/**
 * Each preset uses the same drawable while loading and on error, and center-crops the image.
 */
val glideOptions = RequestOptions().placeholder(R.drawable.base_default).error(R.drawable.base_default).centerCrop()
val glideOptionsHeader = RequestOptions().placeholder(R.drawable.bg_header).error(R.drawable.bg_header).centerCrop()
val glideOptionsPicture = RequestOptions().placeholder(R.drawable.bg_picture).error(R.drawable.bg_picture).centerCrop()
val glideOptionsHome = RequestOptions().placeholder(R.drawable.base_default_home).error(R.drawable.base_default_home).centerCrop()

/** 是否可编辑 */
fun EditText.canEdit(editable: Boolean) = if (editable) {
    // 可编辑
    setFocusableInTouchMode(true)
    // Turning on focusable-in-touch-mode also makes the view focusable again, so this undoes the
    // disabled branch.
    setCursorVisible(true)
} else {
    // 不可编辑
    setFocusable(false)
    // This only removes focus and hides the cursor. The view is not disabled.
    setCursorVisible(false)
}

/** 检查是否有权限 */
fun String.getCheckPermission(): Boolean = ContextCompat.checkSelfPermission(CoreBaseApplication.context, this) == PackageManager.PERMISSION_GRANTED


/**
 * View点击事件, 防止双击的问题
 */
private var lastClickTime = 0L
/**
 * 1000_000_000 nanoseconds is one second. lastClickTime is shared by every view that uses
 * setOnClickListener2, so a tap on one view also blocks taps on other views for that second.
 */
private const val singleClickInterval = 1000_000_000  // 两次点击的最小间隔, 单位纳秒 (1s)
fun View.setOnClickListener2(listener: (view: View) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.nanoTime()
        // Example: if the listener last finished at time t, a tap at t+0.4 s is dropped and a tap
        // at t+1.2 s runs. The timestamp is taken after the listener returns, so the second counts
        // from the end of the handler.
        if (currentTimeMillis - lastClickTime >= singleClickInterval) {
            listener.invoke(it)
            lastClickTime = System.nanoTime()
        }
    }
}

/**
 * 封装 Color.parseColor()
 */
fun parseColor(color: String?): Int {
    // Any exception from parseColor, including one for a null, unknown or malformed string, leaves
    // the result at 0, which is transparent black.
    var color2 = 0
    try {
        color2 = Color.parseColor(color)
    } catch (e: Exception) {}
    return color2
}
