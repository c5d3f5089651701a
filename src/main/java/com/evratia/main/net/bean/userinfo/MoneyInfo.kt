/*
 * Mutable holder of three string amounts and an integer score.
 */
package com.evratia.main.net.bean.userinfo

data class MoneyInfo(
    var balance: String?,
    var rebatebonus: String?,
    var red_env: String?,
    var score: Int?
)
