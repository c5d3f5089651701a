/*
 * Models one page of detail records with paging counts; every field is nullable.
 */
package com.evratia.main.net.bean.im

data class IMDetailData(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * contents is typed Any?, so its runtime type must be checked before use.
     */
    data class Lists(
        val addtime: Int?,
        val `class`: Int?,
        val contents: Any?,
        val hulian_id: Int?,
        val id: Int?,
        val types: Int?,
        val unionid: Int?
    )
}
