/*
 * Holds one selectable option: price and original_price are strings, unit_price a Float, all
 * nullable.
 */
package com.evratia.main.net.bean.vip

data class VipSelectData(
    val id: Int?,
    val num: Int?,
    val original_price: String?,
    val price: String?,
    val title: String?,
    val type: Int?,
    val unit_price: Float?
)
