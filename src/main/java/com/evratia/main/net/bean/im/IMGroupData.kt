/*
 * Models one page of group entries with paging counts; every field is nullable.
 */
package com.evratia.main.net.bean.im

data class IMGroupData(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Only uncount is declared var, so it alone can be reassigned after construction.
     */
    data class Lists(
        val describes: String?,
        val fcount: Int?,
        val funionid: Int?,
        val id: Int?,
        val pic: String?,
        val rid: Int?,
        val title: String?,
        val types: Int?,
        var uncount:Int?,
        val unionid: Int?,
        val updtime: Long?
    )
}
