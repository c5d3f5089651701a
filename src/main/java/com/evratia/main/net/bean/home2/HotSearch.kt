/*
 * Holds one page of entries, each with a name, url and weight, using the same paging fields as
 * Comment.
 */
package com.evratia.main.net.bean.home2

data class HotSearch(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Unlike Comment.Lists, addtime here is Int rather than Long.
     */
    data class Lists(
        val addtime: Int?,
        val id: Int?,
        val is_show: Int?,
        val name: String?,
        val url: String?,
        val weight: Int?
    )
}
