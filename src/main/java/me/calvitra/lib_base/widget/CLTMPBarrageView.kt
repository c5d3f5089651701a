/*
 * Draws a column of strings, each over a translucent pill-shaped backdrop, and scrolls the column
 * upward by raising a shared offset, yPianyi, in a main-thread coroutine. startRotating runs the
 * loop: it adds 0.1 px to the offset, wraps it to 0 once the column has passed, and invalidates.
 * onDraw then places every row from that offset. Rotation follows the resume and pause lifecycle
 * events when the view is registered as an observer. It stops on detach and restarts on the next
 * attach if it was running.
 */
package me.calvitra.lib_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.calvitra.lib_core.ui.calculation.UICalculation

class CLTMPBarrageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), LifecycleObserver {

    private val TAG = CLTMPBarrageView::class.java.simpleName
    /**
     * Declared before defaultTextPaint because that paint's initializer calls px, which reads ui,
     * and property initializers run in this order.
     */
    private val ui = UICalculation(context)
    private val contents = arrayListOf<String>("文字文字文字", "文字文字文字")
    private val defaultTextPaint = Paint().apply {
        textSize = px(13f) // px
        color = Color.WHITE
        typeface = Typeface.DEFAULT // 字体,默认
    }
    private val shadowPaint = Paint().apply {
        color = 0x7F212121
        isAntiAlias = true // 抗锯齿
        isDither = true // 防抖动
        style = Paint.Style.FILL
    }

    /**
     * Replaces the rows in place. The wrap distance in startRotating was taken from the old row
     * count, so it follows the new count only after the next start.
     */
    fun setDatas(datas: List<String>){
        contents.clear()
        contents.addAll(datas)
    }

    private var mWith = 0f
    private var mHeight = 0f
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWith = w.toFloat()
        mHeight = h.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        drawDefaultText(canvas)
    }

    private val path: Path = Path()
    private fun drawDefaultText(canvas: Canvas) {
        val fontMetrics = defaultTextPaint.fontMetrics
        val textMarginH = abs(fontMetrics.bottom - fontMetrics.top)
        val margin = abs(fontMetrics.bottom - fontMetrics.top)

        contents.forEachIndexed { index, text ->
            canvas.save()
            // Both margin values equal one line height L. Row i gets its baseline at mHeight −
            // yPianyi + L + 1.5·L·i, so at offset 0 the first row sits one line below the bottom
            // edge. With L = 20 px, the rows are 30 px apart.
            canvas.translate(margin + 0, (mHeight - yPianyi + textMarginH) +  (margin/2f + margin) * index)

            val textWidth = defaultTextPaint.measureText(text)
            path.apply{
                reset()
                // The backdrop is the text box grown by 2 dp on every side, plus a circle of half
                // that height at each end of the text, so the two clockwise shapes fill as one
                // pill.
                addRect(0f - px(2f), fontMetrics.top - px(2f), textWidth + px(2f), fontMetrics.bottom + px(2f), Path.Direction.CW)

                val centerY = (fontMetrics.top - px(2f) + fontMetrics.bottom + px(2f)) / 2f
                val radiusY = (fontMetrics.bottom + px(2f) - (fontMetrics.top - px(2f))) / 2f
                addCircle(0f, centerY, radiusY, Path.Direction.CW)
                addCircle(textWidth, centerY, radiusY, Path.Direction.CW)
            }
            canvas.drawPath(path, shadowPaint)

            canvas.drawText(text, 0f, 0f, defaultTextPaint)
            canvas.restore()
        }
    }

    fun px(value: Float): Float {
        return ui.dp2px(value)
    }

    // 动画 ----------------------------------------------------------------------------------------------------
    private var rotatingJob: Job? = null
    private var yPianyi = 0f
    fun start(){
        startRotating()
    }
    fun stop(){
        pauseRotating()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startRotating() {
        // A live job means a loop is already running; returning here keeps it to one loop.
        if (rotatingJob != null) return
        yPianyi = 0f

        val fontMetrics = defaultTextPaint.fontMetrics
        val textMarginH = abs(fontMetrics.bottom - fontMetrics.top)
        val margin = abs(fontMetrics.bottom - fontMetrics.top)
        // Height of the whole column, at 1.5 line heights per row. Wrapping at mHeight plus this
        // lets the column climb from below the bottom past the top before restarting; with L = 20
        // px and two rows it is 60 px.
        val totalPianyi = (textMarginH + margin/2f) * contents.size
        rotatingJob = CoroutineScope(Dispatchers.Main).launch {
            delay(2)

            while(true) {
                yPianyi += 0.1f
                if (yPianyi > mHeight + totalPianyi) yPianyi = 0f
                invalidate()

                delay(2)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseRotating() {
        yPianyi = 0f
        rotatingJob?.cancel()
        rotatingJob = null
    }

    private var restartOnAttach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (restartOnAttach) {
            restartOnAttach = false
            startRotating()
        }
    }

    override fun onDetachedFromWindow() {
        // Read before pauseRotating, which clears the job.
        restartOnAttach = rotatingJob != null
        pauseRotating()
        super.onDetachedFromWindow()
    }
}
