/*
 * Holds one page of contact results with paging counts, a file domain string and nested rows.
 */
package com.evratia.main.net.bean.contact

import java.io.Serializable

data class ContactList(
        val count: Int?,
        val filedomain: String?,
        val lists: ArrayList<Lists>?,
        val pagecount: Int?,
        val pagenow: Int?,
        val pagesize: Int?,
        val type: Int?
) {
    /**
     * Only these rows implement Serializable; isSelect and is_red are mutable, and isSelect
     * defaults to false when not passed.
     */
    data class Lists(
            val company_name: String?,
            val company_position: String?,
            val favoritetime: Int?,
            val head_pic: String?,
            val id: Int?,
            val name: String?,
            val nickname: String?,
            val phone: String?,
            val sex: Int?,
            var isSelect:Boolean=false,
            var is_red: Int?
    ) : Serializable
}
