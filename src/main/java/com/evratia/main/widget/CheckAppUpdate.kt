/*
 * Compares a server release record with the installed app and, when the record is newer, asks the
 * user to upgrade. start reads the record and decides whether to prompt. The dialog's OK handler
 * starts an asynchronous OkHttp download, and its callback writes the body into the cache
 * directory and passes the file to the installer.
 */
package com.evratia.main.widget

import android.content.Context

import androidx.fragment.app.FragmentActivity

import java.io.File
import java.io.IOException

import me.calvitra.lib_core.app.appinfo.AppManager
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.data.hashcode.HashManager
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.getInt
import me.calvitra.lib_core_ktx.getObj
import me.calvitra.lib_core_ktx.getToObject
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_okhttp.OKHttpManager

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/// 检测服务端是否有新版本, 如果有新版本提示用户更新
class CheckAppUpdate {

    private val fileManager = FileManager()

    fun start(activity: FragmentActivity, t: Any?) {
        val obj = t.getToObject()
        val versionType = obj.getObj("version_type").getInt() // 版本状态 0测试 1发布
        val upgradeType = obj.getObj("upgrade_type").getInt() // APP升级方式
        // A missing code becomes 0, which is never greater than a non-negative installed code, so
        // no dialog appears.
        val versionCode = obj.getObj("version_code").getInt() ?: 0 // 版本内部号
        val versionContent = "${obj.getObj("version_content")}" // 版本升级内容
        val url = "${obj.getObj("url")}" // 下载地址

        // Only release records (type 1) with a strictly higher code prompt; e.g. server 12 against
        // installed 11 shows the dialog, 11 against 11 does not.
        if (versionType == 1 && versionCode > AppManager().getAppInfo(activity).versionCode)
            updateNewAppDialog(activity, upgradeType == 2, versionContent, url)
    }

    private fun updateNewAppDialog(activity: FragmentActivity, cancelled: Boolean, versionContent: String, appUrl: String) {
        val listener = object : Dialog.OnClickListener {
            override fun onOk(data: Any?) {
                toast2("正在下载最新应用...")
                downloadFile(activity, appUrl)
            }

            override fun onCancel(data: Any?) {
            }
        }

        // Only upgrade_type 2 passes a cancel label; any other value, including null, passes null
        // instead.
        Dialog.instance().show(activity, "升级提示", versionContent, "现在升级", if (cancelled) "以后再说" else null, false, listener, null)
    }

    private fun downloadFile(activity: FragmentActivity, appUrl: String?) {
        val manager = OKHttpManager()
        val request = Request.Builder().url(appUrl ?: "").build()

        manager.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                toast2("文件下载失败, 请稍后重试")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body has been written or the error reported.
                response.use {
                    if (response.isSuccessful) {
                        try {
                            val inputStream = response.body()?.byteStream()
                            // A random uuid name gives each download its own file.
                            val file = File(fileManager.getCacheDirectory(activity), HashManager.getInstance().uuid + ".apk")
                            fileManager.Stream2File(inputStream, file.absolutePath)
                            // Runs on OkHttp's callback thread, only after Stream2File has
                            // returned.
                            installApp(activity, file)
                        } catch (e: Exception) {
                            toast2("文件下载失败, 请稍后重试")
                        }
                    } else {
                        toast2("文件下载失败, 请稍后重试")
                    }
                }
            }
        })
    }

    // 安装App
    private fun installApp(context: Context, filePath: File) {
        AppManager().installApk(context, filePath)
    }
}
