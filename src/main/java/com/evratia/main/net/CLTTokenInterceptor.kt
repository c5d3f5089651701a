/*
 * Supplies the stored user token to CLTInterceptor, or an empty string when absent.
 */
package com.evratia.main.net

import com.evratia.main.common.CLTUserInfo

/** 添加token */
internal class CLTTokenInterceptor() : CLTInterceptor() {
    override fun getToken(): String {
        return CLTUserInfo.token ?: ""
    }
}
