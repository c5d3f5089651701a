/*
 * Models a wallet response as nested immutable data classes, one each for VIP status, business
 * card styling and money, with every property nullable.
 */
package com.evratia.main.net.bean.wallet

/**
 * Callers must null-check each of the five properties before use, since any of them may be null.
 */
data class WalletData(
    val current_user_is_vip: CurrentUserIsVip?,
    val filedomain: String?,
    val new_user_business_card: NewUserBusinessCard?,
    val news_count: Int?,
    val user_money: UserMoney?
) {
    /**
     * Times are Int, so values are limited to the signed 32-bit range.
     */
    data class CurrentUserIsVip(
        val create_time: Int?,
        val expiration_time: Int?,
        val expired_time: Int?,
        val id: Int?,
        val last_share_id: Int?,
        val member_share_id: Int?,
        val status: Int?,
        val unionid: Int?,
        val update_time: Int?,
        val version_type: Int?
    )

    /**
     * Colours stay raw strings; nothing here parses or validates them.
     */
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

    /**
     * Amounts are Double except profittotal, an Int that holds whole numbers only.
     */
    data class UserMoney(
        val balance: Double?,
        val ispaypwd: Int?,
        val msg: String?,
        val profittotal: Int?,
        val rebatebonus: Double?,
        val red_env: Double?,
        val status: Int?
    )
}
