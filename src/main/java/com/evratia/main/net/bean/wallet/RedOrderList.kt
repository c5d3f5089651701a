/*
 * Has the same paged shape as the other wallet lists, with a smaller row type.
 */
package com.evratia.main.net.bean.wallet

//收益记录
data class RedOrderList(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Every row field may be null.
     */
    data class Lists(
        val addtime: Int?,//时间
        val money: String?,//金额
        val title: String?,//介绍
        val types: Int?
    )
}
