/*
 * Turns text into a black-and-white QR bitmap using ZXing's QRCodeWriter.
 */
package com.calvitra.lib_qrcode.zxing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** 二维码图片 */
class QRBitmap {
    /** size × size 像素(内容太多时更大)的黑白二维码(UTF-8, 留白 1 格) */
    fun getBitmap(context: Context?, content: String, size: Int): Bitmap {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val w = matrix.width
        val h = matrix.height
        // Pixels are filled row by row: index i maps to column i % w and row i / w. Example: with
        // w = 200, i = 450 is column 50, row 2.
        val pixels = IntArray(w * h) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
