/*
 * Holds one benefit entry (title, conten, pic, show flag, timestamps); every field is nullable.
 */
package com.evratia.main.net.bean.vip

data class VipBenefitInfo(
    val conten: String?,
    val create_time: Int?,
    val id: Int?,
    val is_show: Int?,
    val pic: String?,
    val title: String?,
    val update_time: Int?
)
