/*
 * Models one page of visitors to works, paged the same way as DataCenterLooked, with Children rows
 * grouped under each time string.
 */
package com.evratia.main.net.bean.datecenter

/**
 * 数据中心 谁看过我的作品
 */
data class DataCenterLookedOpus(
    val count: Int?,
    val filedomain: String?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    data class Lists(
        val children: List<Children>?,
        val time: String?
    ) {
        /**
         * All properties are nullable, and visittime is a Long, unlike the String time in Lists.
         */
        data class Children(
            val head_pic: String?,
            val name: String?,
            val nickname: String?,
            val to_unionid: Int?,
            val unionid: Int?,
            val visittime: Long?
        )
    }
}
