/*
 * Turns each CLTResult from an RxJava stream into CLTHttpCallback's onSuccess or message-based
 * onError, chosen by result code. Failures reach onError(Throwable), which reads code and msg from
 * an HttpException's JSON error body. Code -2, from either path, logs the user out and opens
 * LoginActivity instead of reporting an error.
 */
package com.evratia.main.net

import android.util.Log
import com.evratia.app.login.LoginActivity
import com.evratia.main.common.CLTUserInfo
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import me.calvitra.lib_core.app.base.AppManager
import me.calvitra.lib_core.app.base.CoreBaseApplication
import me.calvitra.lib_core_ktx.getIntValue
import me.calvitra.lib_core_ktx.getStringValue
import me.calvitra.lib_core_ktx.toJSONObject
import retrofit2.HttpException

abstract class CLTHttpObserver<D> : CLTHttpCallback<D>(), Observer<CLTResult<D>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: CLTResult<D>) {
        // Code 0 succeeds with an empty message, and code 2 also succeeds but with a fixed
        // message. Every other code except -2 passes msg to onError.
        when (t.code) {
            0 -> onSuccess("", t.data)
            2 -> onSuccess("该手机已注册", t.data)
            -1 -> onError(t.msg)
            -2 -> loginOut()
            -15 -> onError(t.msg)
            else -> {
                onError(t.msg)
            }
        }
    }

    fun loginOut() {
        CLTUserInfo.clear()
        AppManager.loginOut()
        LoginActivity.start(CoreBaseApplication.context.applicationContext)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Log.e("TAG", e.message + "")
        if (e is HttpException) {
            // With no response or no body, every derived value stays null and onError receives
            // null.
            val errorResponse = e.response()?.errorBody()?.string()
            val errorJSON = if (errorResponse == null) null else errorResponse.toJSONObject()
            val errorCode = if (errorJSON == null) null else errorJSON.getIntValue("code")
            val errorMessage = if (errorJSON == null) null else errorJSON.getStringValue("msg")

            when {
                errorCode == null -> onError(errorMessage)
                errorCode == -2 -> loginOut()
                else -> onError(errorMessage)
            }
        } else onError(e.message ?: e.toString())
    }
    override fun onComplete() {}
}
