/*
 * Holds one page of comments: the paging counts (count, pagecount, pagenow, pagesize) plus that
 * page's entries in lists.
 */
package com.evratia.main.net.bean.home2

data class Comment(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Every property is nullable, so any absent value stays null, and children is left untyped as
     * List<Any>.
     */
    data class Lists(
        val addtime: Long?,
        val children: List<Any>?,
        val circle_id: Int?,
        val content: String?,
        val head_pic: String?,
        val id: Int?,
        val is_like: Int?,
        val likes_num: Int?,
        val nickname: String?,
        val pid: Int?,
        val status: Int?,
        val unionid: Int?
    )
}
