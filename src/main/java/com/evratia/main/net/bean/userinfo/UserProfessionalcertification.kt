/*
 * Holds one page of certification records, with both classes Serializable so a whole page can go
 * through Java serialization.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserProfessionalcertification(
	val count: Int?,
	val lists: List<Lists>?,
	val pagecount: Int?,
	val pagenow: Int?,
	val pagesize: Int?
):Serializable{
	/**
	 * Must stay Serializable too, or serializing a parent that holds items throws
	 * NotSerializableException.
	 */
	data class Lists(
		val certificate_pic: List<String>?,
		val id: Int?,
		val is_public: Int?,
		val msg: String?,
		val name: String?,
		val start_time: Long?,
		val status: Int?
	):Serializable
}
