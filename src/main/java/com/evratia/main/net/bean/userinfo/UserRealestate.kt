/*
 * Models one page of property listings: a total count, paging fields and a list of entries, each
 * nesting an address record; every field is nullable.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserRealestate(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
):Serializable{
    /**
     * Implements Serializable so the outer page can be serialized along with its list.
     */
    data class Lists(
        val address: Address?,
        val area: Int?,
        val floor: String?,
        val house_type: String?,
        val id: Int?,
        val is_public: Int?,
        val measure: Int?,
        val msg: String?,
        val property_pic: List<String>?,
        val residential: String?,
        val status: Int?
    ):Serializable{
        data class Address(
            val background_pic: String?,
            val code: Any?,
            val count: Int?,
            val id: Int?,
            val is_complete: Int?,
            val name: String?,
            val pic: String?,
            val pid: Int?,
            val status: Int?,
            val type: Int?
        ):Serializable
    }
}
