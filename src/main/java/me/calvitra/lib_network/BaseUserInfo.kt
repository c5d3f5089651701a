/*
 * Stores string values in the default shared preferences of NetWorkApplication.instance, including
 * a token that BaseRetrofitManager sends with requests.
 */
package me.calvitra.lib_network

import android.preference.PreferenceManager
import android.text.TextUtils

object BaseUserInfo {
	/**
	 * Read when the object is first used, so NetWorkApplication.instance must already be set by
	 * then.
	 */
	var preferences = PreferenceManager.getDefaultSharedPreferences(NetWorkApplication.instance)

	fun put(name: String, value: String) = preferences.edit().putString(name, value).apply()
	fun get(name: String): String? = preferences.getString(name, null)
	@Suppress("unused")
	fun clear() = preferences.edit().clear().apply()

	/**
	 * token
	 */
	fun setToken(token: String){
		// Empty tokens are ignored, so an earlier token stays stored.
		if(TextUtils.isEmpty(token)) return
		put("token", token)
	}
	fun getToken() = get("token")
}
