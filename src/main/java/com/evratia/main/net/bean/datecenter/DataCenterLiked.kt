/*
 * Same paged, time-grouped layout as DataCenterFavorited but without filedomain, holding "liked
 * me" entries.
 */
package com.evratia.main.net.bean.datecenter

/**
 * 功能：赞了我
 */

data class DataCenterLiked(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Entries are grouped under a single time string.
     */
    data class Lists(
        val children: List<Children>?,
        val time: String?

    ) {
        /**
         * Each entry holds both user_id and to_user_id, an integer is_see field and an addtime
         * Long, all nullable.
         */
        data class Children(
            val addtime: Long?,
            val circle_id: Int?,
            val head_pic: String?,
            val is_see: Int?,
            val name: String?,
            val nickname: String?,
            val to_user_id: Int?,
            val user_id: Int?
        )
    }
}
