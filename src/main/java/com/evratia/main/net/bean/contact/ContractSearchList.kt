/*
 * Holds one page of search results with paging counts and nullable rows.
 */
package com.evratia.main.net.bean.contact

data class ContractSearchList(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Only is_friend is mutable here, so it can change in place.
     */
    data class Lists(
        val beautiful_id: String?,
        val head_pic: String?,
        val id: Int?,
        var is_friend: Int?,
        val is_red: Int?,
        val name: String?,
        val nickname: String?
    )
}
