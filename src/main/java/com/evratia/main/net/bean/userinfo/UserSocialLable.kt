/*
 * Holds a social label plus a mutable selection flag, false by default.
 */
package com.evratia.main.net.bean.userinfo

data class UserSocialLable(
    val id: Int?,
    val name: String?,
    val pic: String?,
    var isSelect: Boolean = false
)
