/*
 * Holds the Application context that BaseUserInfo's preferences rely on.
 */
package me.calvitra.lib_network

import android.app.Application

/**
 * 该Module中的ApplicationContext
 */
object NetWorkApplication {
	var instance: Application? = null
}
