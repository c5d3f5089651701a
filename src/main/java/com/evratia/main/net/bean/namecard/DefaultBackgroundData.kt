/*
 * Holds a default name-card background style with a file domain, two untyped flags and a count.
 */
package com.evratia.main.net.bean.namecard

data class DefaultBackgroundData(
    val crmserpro: Any?,
    val current_user_is_vip: Any?,
    val filedomain: String?,
    val new_user_business_card: NameCardBackgroundSelectData?,
    val news_count: Int?
)
