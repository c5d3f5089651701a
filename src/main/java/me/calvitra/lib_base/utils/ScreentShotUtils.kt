/*
 * Captures the given view as a bitmap through AppManager, saves it as a PNG in the application's
 * cache directory through FileManager, and returns the saved file's path; an IOException
 * propagates to the caller.
 */
package me.calvitra.lib_base.utils

import android.view.View
import me.calvitra.lib_base.common.BaseApplication
import me.calvitra.lib_core.app.appinfo.AppManager
import me.calvitra.lib_core.data.file.FileManager
import java.io.File
import java.io.IOException
import java.util.UUID

object ScreentShotUtils {

    private val appManager = AppManager()
    private val fileManager = FileManager()

    /** 截屏, 返回截图文件的保存路径 */
    @Throws(IOException::class)
    fun screentShot(view: View): String {
        val bitmap = appManager.screenshot(view)
        // A random UUID with its dashes removed names the file, so every call writes a new
        // 32-character name rather than overwriting an earlier screenshot.
        val cacheFilePath = fileManager.getCacheDirectory(BaseApplication.context).path + File.separator + UUID.randomUUID().toString().replace("-", "") + ".png"
        fileManager.Bitmap2PNGFile(bitmap, cacheFilePath)

        return cacheFilePath
    }
}
