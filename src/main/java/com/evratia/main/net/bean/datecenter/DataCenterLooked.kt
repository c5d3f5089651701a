/*
 * Models one page of profile visitors, with paging counters next to lists, where each Lists entry
 * groups its Children visitor rows under a time string.
 */
package com.evratia.main.net.bean.datecenter

/**
 * 数据中心 谁看过我
 */
data class DataCenterLooked(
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
         * Every property is nullable, so readers must handle absent values.
         */
        data class Children(
            val company_name: String?,
            val company_position: String?,
            val head_pic: String?,
            val id: Int?,
            val name: String?,
            val nickname: String?,
            val num: Int?,
            val route_path: String?,
            val visittime: Long?
        )
    }
}
