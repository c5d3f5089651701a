/*
 * Holds one template record as six read-only fields, each nullable.
 */
package com.evratia.main.net.bean.userinfo

data class UserTemplatemanagement(
    val contents: String?,
    val id: Int?,
    val pic: String?,
    val sort: Int?,
    val types: Int?,
    val unionid: Int?
)
