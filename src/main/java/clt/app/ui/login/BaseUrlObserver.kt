/*
 * Handles the startup configuration response by copying four addresses into CLTBaseUrlConfig, with
 * an empty string for any missing field or a null body. Both the success and error paths end in
 * next().
 */
package clt.app.ui.login

import android.app.Activity

import com.evratia.app.login.LoginActivity
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.bean.BaseUrl

import me.calvitra.lib_core_ktx.toast

/**
 * 启动页获取动态化配置: 保存服务器返回的地址, 然后打开登录页 (失败也打开, 登录页会再请求一次)
 */
class BaseUrlObserver(private val activity: Activity) : CLTHttpObserver<BaseUrl?>() {
    override fun onSuccess(warning: String?, t: BaseUrl?) {
        CLTBaseUrlConfig.fileUrl = t?.tranurl ?: ""
        CLTBaseUrlConfig.chengLiaoMaiUrl = t?.marketin ?: ""
        CLTBaseUrlConfig.mingPianUrl = t?.mp ?: ""
        CLTBaseUrlConfig.cityMingPianUrl = t?.citymp ?: ""
        next()
    }

    override fun onError(errMessage: String?) {
        toast(errMessage)
        next()
    }

    /**
     * Each response reaches this exactly once, from either callback, so the login screen opens
     * whether or not the configuration arrived.
     */
    private fun next() {
        LoginActivity.start(activity)
        activity.finish()
    }
}
