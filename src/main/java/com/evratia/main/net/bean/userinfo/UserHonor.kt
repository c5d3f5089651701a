/*
 * Data holder for a paged set of entries, with count and paging fields beside the list; every
 * field is nullable, and both classes implement Serializable.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserHonor(
        val count: Int?,
        val lists: List<Lists>?,
        val pagecount: Int?,
        val pagenow: Int?,
        val pagesize: Int?
): Serializable {
    /**
     * One element of lists; pic and certificate_pic each hold several strings.
     */
    data class Lists(
            val contents: List<Any>?,
            val descs: String?,
            val id: Int?,
            val is_public: Int?,
            val link: String?,
            val msg: String?,
            val name: String?,
            val pic: List<String>?,
            val certificate_pic:List<String>?,
            val status: Int?,
            val start_time: Long?
    ):Serializable
}
