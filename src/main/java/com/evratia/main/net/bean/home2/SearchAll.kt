/*
 * Holds one page of search results as nullable paging counters plus a nested list of result
 * entries.
 */
package com.evratia.main.net.bean.home2

data class SearchAll(
    val count: Int?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Each entry, and each image string in its list, may be null, so readers must check before
     * use.
     */
    data class Lists(
        val addtime: String?,
        val descs: String?,
        val id: Int?,
        val img: List<String?>?,
        val ord: Int?,
        val title: String?,
        val types: Int?,
        val valuess: String?,
        val href_url: String?
    )
}
