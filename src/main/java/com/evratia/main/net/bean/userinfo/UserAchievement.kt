/*
 * A nullable, Java-serializable page of achievement entries plus its paging counters.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserAchievement(
    val count: Int?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) : Serializable {
    /**
     * Serializable too; any element in contents must also be, or serialization throws.
     */
    data class Lists(
        val contents: List<Any?>?,
        val descs: String?,
        val id: Int?,
        val is_public: Int?,
        val link: String?,
        val msg: String?,
        val name: String?,
        val pic: List<String?>?,
        val status: Int?
    ) : Serializable
}
