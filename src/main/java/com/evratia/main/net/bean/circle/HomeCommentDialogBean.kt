/*
 * Holds one page of comments together with its paging counts, and every field is nullable,
 * including each entry of lists.
 */
package com.evratia.main.net.bean.circle

data class HomeCommentDialogBean(
    val count: Int?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
){
    /**
     * Only is_like and likes_num are var, so they can be changed on an existing entry without
     * copying it; children holds untyped values.
     */
    data class Lists(
        val addtime: Int?,
        val children: List<Any>?,
        val circle_id: Int?,
        val content: String?,
        val head_pic: String?,
        val id: Int?,
        var is_like: Int?,
        var likes_num: Int?,
        val nickname: String?,
        val pid: Int?,
        val status: Int?,
        val unionid: Int?
    )
}
