package com.evratia.main.net.bean.wallet

import java.io.Serializable

/*
* 账户信息*/
data class AccountList(
    val access: String?,
    val addtime: Int?,
    val id: Int?,
    val name: String?,
    val types: Int?,
    val unionid: Int?
):Serializable
