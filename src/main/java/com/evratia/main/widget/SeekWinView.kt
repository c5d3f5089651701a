/*
 * Stacks a foreground image over a background image and moves the foreground sideways by setting
 * its layout bounds directly to show progress. The view size is cached in onSizeChanged and read
 * by setProgress and huakuaiWidth.
 */
package com.evratia.main.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.evratia.R

class SeekWinView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var huakuai_win_fg: ImageView
    private var huakuai_win_bg: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_huakuai_win, this, true)

        huakuai_win_fg = findViewById(R.id.huakuai_win_fg)
        huakuai_win_bg = findViewById(R.id.huakuai_win_bg)
    }

    /**
     * Both stay 0 until the first size change, so calling setProgress before then gives the
     * foreground zero width and height.
     */
    private var parentHeight = 0
    private var parentWidget = 0
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        parentHeight = height
        parentWidget = width
    }

    fun setProgress(progress: Float) {
        // The foreground keeps the full view width and is shifted right: with width 500 and
        // progress 0.5, left is 200 and right is 700.
        val left = parentWidget * progress * 0.8
        val right = parentWidget + left
        huakuai_win_fg.layout(left.toInt(), 0, right.toInt(), parentHeight)
    }

    fun setSeekWinBackground(bitmap: Bitmap) {
        huakuai_win_bg.setImageBitmap(bitmap)
    }

    fun setSeekWinForeground(bitmap: Bitmap) {
        huakuai_win_fg.setImageBitmap(bitmap)
    }

    val huakuaiWidth: Int
        get() = parentWidget
}
