/*
 * Carries a nullable id, name and text as one immutable value.
 */
package com.evratia.main.net.bean.userinfo

data class LocationData(
    val id: Int?,
    val name: String?,
    val text: String?
)
