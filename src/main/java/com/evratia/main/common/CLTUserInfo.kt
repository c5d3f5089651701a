/*
 * Stores the logged-in user's data in the private preferences file clt_user_info and reads it on
 * every access. clear() wipes it on logout but keeps the first-install flag and the last login
 * phone. isVip is recomputed from the stored status and expiry on each read.
 */
package com.evratia.main.common

import android.content.Context
import me.calvitra.lib_core.app.base.CoreBaseApplication

/**
 * 登录用户的信息,保存在 SharedPreferences 里(重启后仍在)
 */
object CLTUserInfo {
    private val sp get() = CoreBaseApplication.context.getSharedPreferences("clt_user_info", Context.MODE_PRIVATE)
    private fun get(key: String) = sp.getString(key, null)
    /**
     * putString with null removes the key, so setting a field to null makes it read back as null.
     */
    private fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    @get:JvmName("tokenValue")
    var token: String?
        get() = get("token")
        set(value) = put("token", value)
    fun getToken() = token

    /** 第一次安装(显示协议弹窗) */
    var isFirstInstall: Boolean
        get() = sp.getBoolean("isFirstInstall", true)
        set(value) = sp.edit().putBoolean("isFirstInstall", value).apply()

    /** 上次登录用的手机号 */
    fun getLoginPhone() = get("loginPhone")
    fun setLoginPhone(phone: String?) = put("loginPhone", phone)

    /** 退出登录: 清除用户信息,保留 isFirstInstall 和上次登录的手机号 */
    fun clear() {
        // Both are read first so the same edit can restore them; clear runs before the puts
        // regardless of call order.
        val firstInstall = isFirstInstall
        val loginPhone = getLoginPhone()
        sp.edit().clear().putBoolean("isFirstInstall", firstInstall).putString("loginPhone", loginPhone).apply()
    }

    /** 保存会员状态: status 1 且到期时间(秒)未过为会员 */
    fun isVip(status: Int?, expiredTime: Long?) = sp.edit().putInt("vipStatus", status ?: 0).putLong("vipExpiredTime", expiredTime ?: 0L).apply()
    @get:JvmName("isVipValue")
    val isVip get() = sp.getInt("vipStatus", 0) == 1 && sp.getLong("vipExpiredTime", 0L) > System.currentTimeMillis() / 1000
    fun isVip() = isVip
    fun isVip(info: CLTUserInfo) = info.isVip

    @get:JvmName("headerPicValue")
    val headerPic get() = get("headerPic")
    fun getHeaderPic() = headerPic
    fun getHeaderPic(info: CLTUserInfo) = info.headerPic
    fun setHeaderPic(headerPic: String?) = put("headerPic", headerPic)

    @get:JvmName("phoneValue")
    val phone get() = get("phone")
    fun getPhone() = phone
    fun getPhone(info: CLTUserInfo) = info.phone
    fun setPhone(phone: String?) = put("phone", phone)

    @get:JvmName("idValue")
    val id: Int? get() = if (sp.contains("id")) sp.getInt("id", 0) else null
    fun getId() = id
    fun setId(id: Int?) = if (id == null) sp.edit().remove("id").apply() else sp.edit().putInt("id", id).apply()

    val nickName get() = get("nickName")
    fun setNickName(nickName: String?) = put("nickName", nickName)

    /** 实名认证通过后的真实姓名 */
    val realName get() = get("realName")
    fun setRealName(realName: String?) = put("realName", realName)
    fun isRealName() = !realName.isNullOrEmpty()
}
