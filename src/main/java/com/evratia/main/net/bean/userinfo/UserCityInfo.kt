package com.evratia.main.net.bean.userinfo

/**
 *  如果当前城市市是代理城市就是可以的
 */
data class UserCityInfo (
    val is_agent:Int?
)
