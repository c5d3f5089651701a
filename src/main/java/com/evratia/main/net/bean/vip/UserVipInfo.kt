package com.evratia.main.net.bean.vip

/**
 * 用户的vip信息
 */
data class UserVipInfo(
    val balance: String?,
    val circle_total_visit_count: Int?,
    val expired_time: Long?,
    val expired_time_text: String?,
    val favorite_count: Int?,
    val integral: Int?,
    val is_bring_goods: Int?,
    val is_vip: Int?,
    val likes_count: Int?,
    val member_share_id: Int?,
    val not_see_favorite_count: Int?,
    val not_see_likes_count: Int?,
    val not_see_traffic_count: Int?,
    val open_txt: String?,
    val profittotal: String?,
    val rebatebonus: String?,
    val red_env: String?,
    val score: Int?,
    val share_id: Int?,
    val share_name: Any?,
    val share_text: String?,
    val shares: Int?,
    val total_gold: Int?,
    val traffic: Int?
)
