/*
 * Holds one page of a user's education records: count and the page fields describe the paging, and
 * lists holds the entries, each nesting a School with its Intro items. Every property is nullable,
 * so a reader must check each value before using it.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserBackgroundEducation(
    val count: Int?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    /**
     * One education entry; it implements Serializable, unlike the page wrapper that holds it.
     */
    data class Lists(
        val certificate_pic: List<String>?,
        val content: String?,
        val contents: List<Any?>?,
        val education: Int?,
        val id: Int?,
        val is_public: Int?,
        val label: String?,
        val msg: String?,
        val name: String?,
        val school: School?,
        val start_time: Long?,
        val status: Int?,
        val stop_time: Long?
    ) :
        Serializable {
        data class School(
            val address: String?,
            val address_id: Int?,
            val affiliation: String?,
            val id: Int?,
            val intro: List<Intro?>?,
            val name: String?,
            val pic: String?,
            val types: String?
        ): Serializable {
            data class Intro(
                val types: String?,
                val value: String?
            ): Serializable
        }
    }
}
