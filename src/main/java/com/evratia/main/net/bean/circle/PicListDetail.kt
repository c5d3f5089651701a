/*
 * Holds one picture post's detail with all fields nullable, plus nested Comment and TopicText
 * types for its comment and topic_text lists; only comment_count, is_likes and likes_count are
 * var, so they can change in place after construction.
 */
package com.evratia.main.net.bean.circle

data class PicListDetail(
    val address_id: Int?,
    val baby_logo: String?,
    val baby_title: String?,
    val baby_url: String?,
    val comment: ArrayList<Comment>?,
    var comment_count: Int?,
    val content: List<String>?,
    val id: Int?,
    var is_likes: Int?,
    val jurisdiction: Int?,
    val label: String?,
    var likes_count: Int?,
    val pic: String?,
    val picoll: List<String>?,
    val topic: String?,
    val topic_text: List<TopicText>?,
    val unionid: Int?,
    val visit_count: Int?,
    val addtime: Long?
){
    /**
     * addtime here is Int, unlike the outer class's Long addtime.
     */
    data class Comment(
        val addtime: Int?,
        val content: String?,
        val head_pic: String?,
        val nickname: String?,
        val unionid: Int?
    )

    data class TopicText(
        val create_time: Int?,
        val id: Int?,
        val is_show: Int?,
        val title: String?,
        val type: Int?,
        val unionid: Int?,
        val update_time: Int?
    )
}
