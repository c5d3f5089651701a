/*
 * Models one page of entries as paging counters plus a nested row list, all nullable.
 */
package com.evratia.main.net.bean.wallet

/*
* 收益记录*/
data class FlowList(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * Here addtime is a String, while the other rows hold it as an Int.
     */
    data class Lists(
        val addtime: String?,
        val amount: String?,//交易金额
        val descs: String?,//描述
        val id: Int?,
        val status: Int?,
        val title: String?,//标题
        val types: Int?
    )
}
