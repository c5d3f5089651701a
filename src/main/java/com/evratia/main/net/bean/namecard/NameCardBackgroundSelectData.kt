/*
 * Describes one name-card background style as colour strings for each text element and both
 * background sides, a visibility flag and Int create and update times.
 */
package com.evratia.main.net.bean.namecard

/**
 * Every field is nullable and has no default, so readers must handle absent values.
 */
data class NameCardBackgroundSelectData(
    val address_color: String?,
    val back_title_color: String?,
    val background_color_left: String?,
    val background_color_right: String?,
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
    val update_time: Int?,
    val user_info_color: String?
)
