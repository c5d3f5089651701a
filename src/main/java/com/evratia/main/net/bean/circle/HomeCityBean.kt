/*
 * Wraps one page of Data entries together with page and total counters; both the list and each of
 * its elements may be null, so callers must handle null items.
 */
package com.evratia.main.net.bean.circle

data class HomeCityBean(
        val current_page: Int?,
        val data: List<Data?>?,
        val domain: String?,
        val last_page: Int?,
        val per_page: Int?,
        val total: Int?
) {
    /**
     * Every field of this nested entry is nullable, and status is held as a string rather than a
     * number.
     */
    data class Data(
            val address_id: Int?,
            val area: String?,
            val background_pic: String?,
            val city_name: String?,
            val code: String?,
            val color: String?,
            val domain: String?,
            val location_outline: String?,
            val logo: String?,
            val postcode: String?,
            val scenic: String?,
            val status: String?,
            val unionid: Int?
    )
}
