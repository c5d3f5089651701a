/*
 * Describes one home-page entry with its counters, the picoll string list and a nested UserInfo
 * for its user; every field is nullable and neither class implements Serializable.
 */
package com.evratia.main.net.bean.home2

// 主页数据
data class NavigationEntry(
    val addtime: Int?,
    val comment_count: Int?,
    val content: String?,
    val id: Int?,
    val index_type: Int?,
    val is_like: Int?,
    val likes_count: Int?,
    val picoll: List<String>?,
    val unionid: Int?,
    val user_info: UserInfo?,
    val visit_count: Int?
) {
    data class UserInfo(
        val addtime: Int?,
        val beautiful_id: String?,
        val head_pic: String?,
        val id: Int?,
        val name: String?,
        val nickname: String?,
        val visit_count: Int?
    )
}
