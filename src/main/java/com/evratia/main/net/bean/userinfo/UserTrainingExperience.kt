/*
 * Holds one page of training-experience records with count and paging fields. Both the outer class
 * and each record implement Serializable, so a whole page can be serialized.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserTrainingExperience(
    val count: Int?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
):Serializable{
    /**
     * Every field is nullable, and the list itself and each element in it may be null.
     */
    data class Lists(
        val certificate_pic: Any?,
        val content: String?,
        val contents: String?,
        val id: Int?,
        val is_public: Int?,
        val msg: String?,
        val name: String?,
        val start_time: Long?,
        val status: Int?,
        val stop_time: Long?
    ):Serializable
}
