/*
 * Flat data holder for a user's account summary. Money values such as balance, profittotal and
 * rebatebonus are kept as String, counts and score as Int, and flags such as is_vip and
 * is_bring_goods as Int codes.
 */
package com.evratia.main.net.bean.userinfo

/**
 * Every property is nullable. expired_time and share_name are typed Any?, so their runtime type
 * depends on whatever fills them. Unlike UserWorkExperience, this class does not implement
 * Serializable.
 */
data class VipUserInfo(
    val balance: String?,//账户余额
    val expired_time: Any?,
    val expired_time_text: String?,
    //喜欢的点赞数
    val favorite_count: Int?,
    val integral: Int?,
    val is_bring_goods: Int?,// 是否开通带货 0否 1是
    val is_vip: Int?,//是否是vip 1是
    //收藏数
    val likes_count: Int?,
    val member_share_id: Int?,
    val not_see_favorite_count: Int?,
    val not_see_likes_count: Int?,
    val not_see_traffic_count: Int?,
    val open_txt: String?,
    val profittotal: String?,
    val rebatebonus: String?,// 返利奖金
    val red_env: String?,
    val score: Int?,
    val share_id: Int?,
    val share_name: Any?,
    val share_text: String?,
    val shares: Int?,
    val traffic: Int?,
    //当前日评论总量
    val current_day_total_mp_count: Int?,
)
