/*
 * Holds the server addresses, and BaseRetrofitManager uses BaseUrl as its Retrofit base address.
 */
package me.calvitra.lib_network

object ProjectUrl{
	/** 系统属性 app.server(只读一次,如 http://127.0.0.1:8080/)指向本机的替身服务器,未设置时为原地址 */
	val server: String? = System.getProperty("app.server")
	val BaseUrl = server ?: "http://192.168.10.115:8086"
	const val WebUrl = "http://192.168.10.15:8082#"
}
