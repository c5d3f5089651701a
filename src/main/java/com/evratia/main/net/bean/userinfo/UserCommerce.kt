/*
 * Holds one page of a paged goods list, with page number, size and counts next to the items; every
 * field is nullable.
 */
package com.evratia.main.net.bean.userinfo

data class UserCommerce(
    val count: Int?,
    val lists: Lists?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    data class Lists(
        val boutique: List<Boutique>?
    ) {
        /**
         * Prices are kept as strings, while ids and monthly sales are integers.
         */
        data class Boutique(
            val app_id: Int?,
            val goods_id: Int?,
            val id: Int?,
            val month_sale: Int?,
            val pic: String?,
            val price: String?,
            val purchase_price: String?,
            val title: String?
        )
    }
}
