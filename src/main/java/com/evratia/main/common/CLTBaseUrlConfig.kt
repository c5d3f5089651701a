/*
 * Holds the server addresses the app calls. baseUrl comes once from ProjectUrl.BaseUrl and is
 * normalised to end with a slash. The other addresses live in the private preferences file
 * clt_base_url, so each getter reads the stored value anew and each setter's value persists across
 * restarts.
 */
package com.evratia.main.common

import android.content.Context
import me.calvitra.lib_core.app.base.CoreBaseApplication
import me.calvitra.lib_network.ProjectUrl

/**
 * 服务器地址: baseUrl 来自设置(ProjectUrl.BaseUrl),其余由 pub/get 返回,保存在 SharedPreferences 里
 */
object CLTBaseUrlConfig {
    private val sp get() = CoreBaseApplication.context.getSharedPreferences("clt_base_url", Context.MODE_PRIVATE)
    /**
     * A missing key yields "", never null.
     */
    private fun get(key: String) = sp.getString(key, null) ?: ""
    private fun put(key: String, value: String) = sp.edit().putString(key, value).apply()

    /** 登录服务器,以 / 结尾 */
    val baseUrl = ProjectUrl.BaseUrl.let { if (it.endsWith("/")) it else "$it/" }

    /** pub/get 的 tranurl: 文件地址前缀 */
    @get:JvmName("fileUrlValue")
    var fileUrl: String
        get() = get("fileUrl")
        set(value) = put("fileUrl", value)

    /** pub/get 的 mp: 大多数接口的地址 */
    var mingPianUrl: String
        get() = get("mingPianUrl")
        set(value) = put("mingPianUrl", value)

    /** pub/get 的 citymp */
    var cityMingPianUrl: String
        get() = get("cityMingPianUrl")
        set(value) = put("cityMingPianUrl", value)

    /** pub/get 的 marketin */
    var chengLiaoMaiUrl: String
        get() = get("chengLiaoMaiUrl")
        set(value) = put("chengLiaoMaiUrl", value)

    /**
     * The JvmName annotations rename the getters of fileUrl and FileUrl so that neither clashes
     * with the explicit getFileUrl() below.
     */
    @get:JvmName("fileUrlAlias")
    val FileUrl get() = fileUrl
    fun getFileUrl() = fileUrl
    fun getFileUrl(config: CLTBaseUrlConfig) = config.fileUrl
    fun getBaseUrl(config: CLTBaseUrlConfig) = config.baseUrl

    /** 固定的接口域名 https://xx.app.example/ :设置了 app.server 时换成 baseUrl */
    fun host(url: String) = if (ProjectUrl.server == null) url else baseUrl
}
