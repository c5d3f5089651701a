/*
 * Holds one user's data as nested immutable data classes: the outer value carries a Crmserpro
 * block, a NewUserBusinessCard block of colors and card settings, a file domain string and a
 * count. Every property is nullable, so readers must null-check each level before use.
 */
package com.evratia.main.net.bean.userinfo

/**
 * current_user_is_vip is typed Any?, so callers must test its runtime type before reading it as a
 * flag or number.
 */
data class UserRankingInfo(
        val crmserpro: Crmserpro?,
        val current_user_is_vip: Any?,
        val filedomain: String?,
        val new_user_business_card: NewUserBusinessCard?,
        val news_count: Int?
){
    data class Crmserpro(
            val grade: Int?,
            val starttime: Int?,
            val status: Int?,
            val unionid: Int?
    )

    data class NewUserBusinessCard(
            val address_color: String?,
            val back_title_color: String?,
            val background_color_left: String?,
            val background_color_right: String?,
            val business_card_template_id: Int?,
            val create_time: Int?,
            val doname_color: String?,
            val doname_color_end: String?,
            val id: Int?,
            val identify_bg: String?,
            val identify_color: String?,
            val introduction: String?,
            val is_show: Int?,
            val job_color: String?,
            val name_color: String?,
            val nickname_color: String?,
            val phone_color: String?,
            val unionid: Int?,
            val update_time: Int?,
            val user_info_color: String?
    )
}
