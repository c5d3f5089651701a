/*
 * A page of the "favorited me" data: paging counts plus groups of user entries, each group labeled
 * by a time string; every field is nullable, so callers must null-check.
 */
package com.evratia.main.net.bean.datecenter

/**
 * 功能：喜欢我的
 */
data class DataCenterFavorited(
    val count: Int?,
    val filedomain: String?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * One group of entries that share the same time label.
     */
    data class Lists(
        val children: List<Children>?,
        val time: String?
    ) {
        /**
         * company_position is typed Any?, so callers must check its runtime type before using it.
         */
        data class Children(
            val company_name: String?,
            val company_position: Any?,
            val favoritetime: Long?,
            val head_pic: String?,
            val id: Int?,
            val nickname: String?,
            val name: String?,
            val sex: Int?
        )
    }
}
