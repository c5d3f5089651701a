/*
 * Kotlin toast helpers callable on any object, with @JvmName twins for Java callers. toastContext
 * prefers CoreBaseApplication.context, and otherwise uses the receiver when it is a Context,
 * Fragment or View. With no context, for example a detached fragment, ToastManager shows nothing.
 */
package me.calvitra.lib_core_ktx

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import me.calvitra.lib_core.app.base.CoreBaseApplication
import me.calvitra.lib_core.ui.toast.ToastManager

/** 显示用的 Context: 全局 Application, 没有时用调用者自身 */
private fun Any?.toastContext(): Context? = CoreBaseApplication.context ?: when (this) {
    is Context -> this
    is Fragment -> context
    is View -> context
    else -> null
}

/** 普通 Toast (任意线程) */
fun Any?.toast(msg: String?) = ToastManager.show(toastContext(), msg)

@JvmName("toastOf")
fun toast(any: Any?, msg: String?) = any.toast(msg)

/** 居中 Toast (任意线程) */
fun Any?.toast2(msg: String?) = ToastManager.show2(toastContext(), msg)

@JvmName("toast2Of")
fun toast2(any: Any?, msg: String?) = any.toast2(msg)

/** 校验失败时用: toast2(msg) 并返回 false */
fun Any?.assertNoToast2(msg: String): Boolean {
    // Always returns false, so a check can end with return assertNoToast2(msg).
    toast2(msg)
    return false
}

@JvmName("assertNoToast2Of")
fun assertNoToast2(any: Any?, msg: String): Boolean = any.assertNoToast2(msg)
