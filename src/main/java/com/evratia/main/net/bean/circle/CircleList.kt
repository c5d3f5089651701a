/*
 * Defines one nullable-field record with three nested data classes for its comments, poster
 * profile and topic entries. Counters and flags are var so they can change in place, and the
 * comment list is a mutable ArrayList.
 */
package com.evratia.main.net.bean.circle

/**
 * Data-class equals and hashCode include the var fields, so changing a count or flag changes
 * equality and the hash.
 */
data class CircleList(
    val address_id: Int?,
    val addtime: Int?,
    val baby_logo: String?,
    val baby_title: String?,
    val baby_url: String?,
    val comment: ArrayList<Comment?>?,
    var comment_count: Int?,
    val content: List<String?>?,
    val id: Int?,
    val jurisdiction: Int?,
    val label: String?,
    var likes_count: Int?,
    val pic: String?,
    val picoll: List<String?>?,
    val status: Int?,
    val topic: String?,
    val topic_text: List<TopicText?>?,
    val types: Int?,
    val unionid: Int?,
    val user_info: UserInfo?,
    val video: String?,
    var visit_count: Int?,
    var is_like: Int?,
    var is_red: Int?,
    var red: Any?
) {
    /**
     * addtime here is Long, while the outer record's addtime is Int.
     */
    data class Comment(
        val addtime: Long?,
        val content: String?,
        val head_pic: String?,
        val nickname: String?,
        val unionid: Int?
    )


    /**
     * age and sex are typed Any?, so readers must check the runtime type before using them.
     */
    data class UserInfo(
        val address: String?,
        val addtime: Int?,
        val age: Any?,
        val beautiful_id: String?,
        val birthday: String?,
        val company_name: String?,
        val company_position: String?,
        val head_pic: String?,
        val id: Int?,
        val is_ident: Int?,
        val name: String?,
        val nickname: String?,
        val sex: Any?,
        val visit_count: Int?
    )

    /**
     * create_time and update_time are Long, unlike the outer record's Int addtime.
     */
    data class TopicText(
        val id: Int?,
        val title: String?,
        val type: Int?,
        val unionid: Int?,
        val create_time: Long?,
        val update_time: Long?,
        val is_show: Int?
    )
}
