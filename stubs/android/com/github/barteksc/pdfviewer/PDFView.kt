/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView of com.github.mhiew:android-pdf-viewer 3.2.0-beta.3.
 * The library stays on the class path, but its PDFView renders through the native pdfium library, which
 * cannot load under Robolectric; this class of the same name is compiled over it (in Kotlin, so that kotlinc
 * always writes it over the library's copy in the classes folder). Only what the app calls:
 * fromFile(File).load(). Instead of rendering pages it checks the file is a PDF, counts its pages and draws
 * the file name and page count (or that the file cannot be opened).
 */
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.io.File

class PDFView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : View(context, set) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 14 * resources.displayMetrics.density
    }
    private var file: File? = null
    /** pages of the loaded file, -1 when it is missing or not a PDF */
    var pageCount = -1
        private set

    fun fromFile(file: File) = Configurator(file)

    inner class Configurator internal constructor(private val file: File) {
        fun load() = load(file)
    }

    private fun load(file: File) {
        this.file = file
        val text = try { file.readBytes().toString(Charsets.ISO_8859_1) } catch (e: Exception) { "" }
        pageCount = if (text.startsWith("%PDF")) Regex("/Type\\s*/Page(?![a-zA-Z])").findAll(text).count() else -1
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val name = file?.name ?: return
        canvas.drawText(if (pageCount < 0) "$name 无法打开" else "$name ($pageCount 页)", paddingLeft.toFloat(), paddingTop - paint.ascent(), paint)
    }
}
