/*
 * Describes a school and its typed intro entries; Intro must be Serializable too, or serializing a
 * school with a non-empty intro list fails.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserEducationSchool(
    val address: String?,
    val affiliation: String?,
    val id: Int?,
    val intro: List<Intro>?,
    val name: String?,
    val pic: String?,
    val types: String?
) : Serializable {
    data class Intro(
        val types: String?,
        val value: String?
    ) : Serializable
}
