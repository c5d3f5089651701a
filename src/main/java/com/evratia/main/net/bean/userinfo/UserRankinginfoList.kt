/*
 * Holds one entry of money amounts kept as strings, a status code and a nested User; every
 * property is nullable, so any field may be absent.
 */
package com.evratia.main.net.bean.userinfo

data class UserRankinginfoList(
        val date: String?,
        val money: String?,
        val msg: String?,
        val mymoney: String?,
        val status: Int?,
        val unionid: Int?,
        val updtime: Int?,
        val user: User?
){
    data class User(
            val head_pic: String?,
            val nickname: String?,
            val phone: String?
    )
}
