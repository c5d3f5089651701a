package com.evratia.main.net.bean.userinfo

import java.io.Serializable

/**
 * 用户资料分类
 */
data class UserCategoryItem(
    val id: Int?,
    val name: String?,
    val pic: String?
) : Serializable
