/*
 * Models one page of a listing: nullable count and page fields with a list of item records.
 */
package com.evratia.main.net.bean.userinfo

data class UserLeaveMaddageList(
	val count: Int?,
	val lists: List<Lists>?,
	val pagecount: Int?,
	val pagenow: Int?,
	val pagesize: Int?
){
    /**
     * is_like and num are var, so an item's values can be changed in place without copying it.
     */
    data class Lists(
        val addtime: Int?,
        val content: String?,
        val head_pic: String?,
        val id: Int?,
        var is_like: Int?,
        val name: String?,
        val nickname: String?,
        var num: Int?,
        val pic: String?,
        val status: Int?,
        val to_unionid: Int?,
        val unionid: Int?,
        val update_time: Long?,
        val weight: Int?
    )
}
