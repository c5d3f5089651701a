/*
 * Holds one page of vehicle records: paging counts plus a nullable list of entries, each with
 * brand, colour, plate and picture strings, all nullable.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserCarproduction(
    val count: Int?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) : Serializable {
    data class Lists(
        val brand: String?,
        val colour: String?,
        val id: Int?,
        val is_public: Int?,
        val msg: String?,
        val plate: String?,
        val status: Int?,
        val vehicle_pic: List<String?>?
    ): Serializable
}
