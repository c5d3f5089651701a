/*
 * After super.onCreate(), publishes itself as the global context and as
 * NetWorkApplication.instance; reading context before then throws, because it is lateinit.
 */
package me.calvitra.lib_base.common

import android.content.Context
import me.calvitra.lib_core.app.base.CoreBaseApplication
import me.calvitra.lib_network.NetWorkApplication

/** 应用的 Application: 提供全局 context, 并交给 lib_network */
open class BaseApplication : CoreBaseApplication() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        NetWorkApplication.instance = this
    }
}
