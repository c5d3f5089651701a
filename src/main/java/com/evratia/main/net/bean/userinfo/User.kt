/*
 * Immutable user value except head_pic, the only reassignable field; every field is nullable and
 * beautiful_id is typed Any?.
 */
package com.evratia.main.net.bean.userinfo

data class User(
    val address: String?,
    val addtime: Int?,
    val alipay_user_id: String?,
    val area: Int?,
    val beautiful_id: Any?,
    val birthday: String?,
    var head_pic: String?,
    val id: Int?,
    val name: String?,
    val nickname: String?,
    val sex: Int?,
    val visit_count: String?,
    val wechat_openid: String?,
    val phone: String?
)
