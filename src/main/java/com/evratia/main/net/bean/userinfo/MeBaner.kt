package com.evratia.main.net.bean.userinfo

/**
 * 个人中心的banner图数据
 * {
 * "id":1,
 * "title":"banners",
 * "image":"",
 * "content":"",
 * "link":"",
 * "is_vip":1
 * }
 */
data class MeBaner(
    val content: String?,
    val id: Int?,
    val image: String?,
    val is_vip: Int?,
    val link: String?,
    val title: String?
)
