/*
 * Nullable record of one background image entry; not Serializable, unlike UserAchievement.
 */
package com.evratia.main.net.bean.userinfo

data class UserBackground(
    val create_time: Int?,
    val id: Int?,
    val image: String?,
    val is_free: Int?,
    val is_show: Int?,
    val update_time: Int?
)
