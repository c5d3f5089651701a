/*
 * Holds the personal-info payload as one immutable data class, with nested classes for the old
 * business card, the VIP record, the new business card style and the user profile. Every property,
 * each nested object included, is nullable, so readers must null-check at each level, e.g.
 * user?.nickname.
 */
package com.evratia.main.net.bean.userinfo

/**
 * 个人信息
 */
data class UserRealnamed(
    val business_card: BusinessCard?,
    val current_user_is_vip: CurrentUserIsVip?,
    val filedomain: String?,
    val new_user_business_card: NewUserBusinessCard?,
    val news_count: Int?,
    val operationcenter: Int?,
    val user: User?
) {
    /**
     * Both fields are typed Any?, so callers must cast them before use.
     */
    data class BusinessCard(
        val id: Any?,
        val image: Any?
    )

    /**
     * Times are plain Int values, and the class itself does no conversion or expiry check.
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
     * Mostly color strings plus a template id, and is_show is an Int, not a Boolean.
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
     * Profile fields, where sex and area are kept as raw Int codes.
     */
    data class User(
        val address: String?,
        val addtime: Int?,
        val alipay_user_id: String?,
        val area: Int?,
        val beautiful_id: String?,
        val birthday: String?,
        val head_pic: String?,
        val id: Int?,
        val name: String?,
        val nickname: String?,
        val phone: String?,
        val sex: Int?,
        val visit_count: Int?,
        val wechat_openid: String?,
        val wechat_trans_openid: String?
    )
}
