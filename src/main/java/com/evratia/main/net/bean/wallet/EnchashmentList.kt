/*
 * Holds one page of records: paging counters wrapping a list of nullable rows.
 */
package com.evratia.main.net.bean.wallet

data class EnchashmentList(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * exinfo is typed List<Any>, so callers must cast its items.
     */
    data class Lists(
        val acc_type: Int?,
        val addtime: Int?,
        val exinfo: List<Any>?,
        val money: String?,//金额
        val msg: String?,//备注
        val no: String?,
        val status: Int?,//状态
        val title: String?,//提现说明
        val wallet_type: Int?//账户类型
    )
}
