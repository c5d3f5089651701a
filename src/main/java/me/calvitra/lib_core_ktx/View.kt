/*
 * Visibility, dp conversion and password toggle helpers for views; the vararg forms skip null
 * views.
 */
package me.calvitra.lib_core_ktx

import android.content.res.Resources
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

fun View.gone() { visibility = View.GONE }

fun View.visible() { visibility = View.VISIBLE }

fun View.invisible() { visibility = View.INVISIBLE }

fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun visible(vararg views: View?) = views.forEach { it?.visible() }

/** dp -> px */
val Int.dp: Int
    /**
     * Uses the system display density and rounds to the nearest pixel. At density 1.5, 3.dp gives
     * 5, while the Float form gives 4.5.
     */
    @JvmName("intDp") get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Float.dp: Float
    @JvmName("floatDp") get() = this * Resources.getSystem().displayMetrics.density

fun getDp(dp: Int): Int = dp.dp

@JvmName("getDpOf")
fun Int.getDp(): Int = dp

/** 显示密码, 光标保持在末尾 */
fun EditText.passwordShow() {
    transformationMethod = HideReturnsTransformationMethod.getInstance()
    // Changing the transformation method can move the cursor, so it is put back after the last
    // character.
    setSelection(text.length)
}

/** 隐藏密码, 光标保持在末尾 */
fun EditText.passwordHide() {
    transformationMethod = PasswordTransformationMethod.getInstance()
    setSelection(text.length)
}
