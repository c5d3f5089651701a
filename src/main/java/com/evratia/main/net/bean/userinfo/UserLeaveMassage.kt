/*
 * Wraps a response with a status code, message, time and one page of data.
 */
package com.evratia.main.net.bean.userinfo

data class UserLeaveMassage(
	val code: Int?,
	val `data`: Data?,
	val msg: String?,
	val time: Int?
){
	/**
	 * Items are List<Any?>, so their shape is left untyped here.
	 */
	data class Data(
		val count: Int?,
		val lists: List<Any?>?,
		val pagecount: Int?,
		val pagenow: Int?,
		val pagesize: Int?
	)
}
