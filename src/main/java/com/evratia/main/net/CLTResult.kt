package com.evratia.main.net

/**
 * 接口返回 {"code":0,"msg":"…","data":…}
 * out D: 观察者的类型参数可以比接口的更宽(如 CLTHttpObserver<List<X?>?> 订阅 CLTResult<List<X>>)
 */
class CLTResult<out D>(val code: Int, val msg: String?, val data: D)
