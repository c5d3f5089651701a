/*
 * Holds one label as a nullable id and name, and is Serializable.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

data class UserProviteLableItem(
    val id: Int?,
    val name: String?
) : Serializable
