/*
 * Helpers for picked images. compress writes a downscaled JPEG copy into the cache directory and
 * returns its path, or returns the input path when the file cannot be decoded.
 */
package me.calvitra.lib_base.widget.picture_image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.utils.ImageSelectManager
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

object PictureSelectUtils {
    /** 压缩后图片的最长边, px */
    private const val MAX_SIDE = 1280

    /** 保存规范化后的路径 */
    fun setPath(bean: ImageSelectBean, path: String) {
        bean.path = path
    }

    /**
     * 压缩拍照得到的图片 (最长边不超过 MAX_SIDE, JPEG 80%, 保留 Exif 方向), 保存到缓存目录, 返回新路径;
     * 无法解码时返回原路径
     */
    fun compress(context: Context, path: String?): String {
        if (path.isNullOrEmpty()) return path ?: ""
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This pass decodes only the bounds, not the pixels.
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return path
        var sample = 1
        // Doubles sample until the longest side fits: 4000x3000 gives 2000 at sample 2 and 1000 at
        // sample 4, so sample is 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return path
        // Each call gets a fresh random name; earlier outputs are not removed here.
        val file = File(context.cacheDir, UUID.randomUUID().toString().replace("-", "") + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        bitmap.recycle()
        ImageSelectManager.keepOrientation(path, file.absolutePath)
        return file.absolutePath
    }
}
