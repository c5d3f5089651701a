package com.evratia.main.net

import me.calvitra.lib_okhttp.interceptor.TokenInterceptor

/** 给请求加上 token(同 lib_okhttp 的 TokenInterceptor) */
abstract class CLTInterceptor : TokenInterceptor()
