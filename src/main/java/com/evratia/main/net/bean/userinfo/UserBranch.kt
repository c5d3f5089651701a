/*
 * Holds one nullable Double, datanumber, so callers must handle null.
 */
package com.evratia.main.net.bean.userinfo

data class UserBranch(
    val datanumber: Double?
)
