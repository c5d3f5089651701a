/*
 * Draws a vertical strip of index labels, one per equal slot of the padded height, and reports
 * which label a finger is over. onMeasure sizes the strip from the largest label. onSizeChanged
 * splits the height into slots, and onDraw places each label in its slot. onTouchEvent maps touch
 * y to a slot, stores it as the highlighted index and passes it to the callback. The highlighted
 * label is drawn in white over an accent-colored circle until the gesture ends.
 */
package me.calvitra.lib_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import me.calvitra.lib_core.app.color.ColorManager
import me.calvitra.lib_core.ui.calculation.UICalculation

/**
 * A-Z 字母表
 */
class IndexBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private val defaultIndexStrings: MutableList<String> = arrayListOf("↑", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    private val myIndexStrings: MutableList<String> = ArrayList()
    private var isNeedRealIndex = false

    private lateinit var mPaint: Paint
    private val mTextsize = 12F
    private var mTextColor = Color.BLACK
    private var mPressedTextColor = Color.WHITE

    /**
     * This block runs before the property initializers written below it, so those initializers
     * overwrite any value it assigns there. The lateinit paints have no initializer and keep what
     * is set here.
     */
    init {
        initTextPaint()
        initPressedaint()
    }

    private fun initTextPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true // 抗锯齿
        mPaint.textSize = UICalculation(context).dp2px(mTextsize)
        mPaint.color = mTextColor
    }

    private var mPressedCircleColor = 0
        private set
    private lateinit var mPressedCirclePaint: Paint
    private lateinit var mPressedTextPaint: Paint
    private fun initPressedaint() {
        mPressedCircleColor = ColorManager(context).colorAccent
        mPressedCirclePaint = Paint()
        mPressedCirclePaint.isAntiAlias = true
        mPressedCirclePaint.color = mPressedCircleColor
        mPressedTextPaint = Paint()
        mPressedTextPaint.isAntiAlias = true
        mPressedTextPaint.textSize = UICalculation(context).dp2px(mTextsize)
        mPressedTextPaint.color = Color.WHITE
    }

    private var mWidth = 0
    private var mHeight = 0
    private var mGapHeight = 0
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        computeGapHeight()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var width = 0
        var height = 0
        val bounds = Rect()
        // 获取字母集合的最大尺寸
        for (str in if (isNeedRealIndex) myIndexStrings else defaultIndexStrings) {
            mPaint.getTextBounds(str, 0, str.length, bounds)
            width = Math.max(bounds.width(), width)
            height = Math.max(bounds.height(), height)
        }
        val expectHeight = (if (isNeedRealIndex) myIndexStrings else defaultIndexStrings).size * height
        when (widthMode) {
            MeasureSpec.AT_MOST -> widthSize = Math.min(width, widthSize)
            MeasureSpec.EXACTLY -> {}
            MeasureSpec.UNSPECIFIED -> widthSize = width
        }
        when (heightMode) {
            MeasureSpec.AT_MOST -> heightSize = Math.min(expectHeight, heightSize)
            MeasureSpec.EXACTLY -> {}
            MeasureSpec.UNSPECIFIED -> heightSize = expectHeight
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onDraw(canvas: Canvas?) {
        val paddingTop = paddingTop
        val list = if (isNeedRealIndex) myIndexStrings else defaultIndexStrings
        list.forEachIndexed { index, data ->
            val str: String = data
            // 获取字母尺寸
            val mMetrics = mPaint.fontMetrics
            // fontMetrics.top is negative, so this is the slot height plus the text's upper extent
            // minus its descent, and half of it becomes the baseline offset within the slot. With
            // a 20 px slot, top −15 and bottom 4, it is 31, so the baseline falls 15 px below the
            // slot's top.
            val textHeight = mGapHeight - mMetrics.bottom - mMetrics.top

            // 绘制TextView中心的的高度
            val centerVertical = (textHeight / 2).toInt()
            if (index == mCurrentIndex) {
                // The circle is raised a third of the ascent-to-bottom height above the baseline
                // and has a fixed 30 px radius.
                canvas?.drawCircle(mWidth / 2f, mGapHeight * index + paddingTop + centerVertical - (mMetrics.bottom-mMetrics.ascent) / 3, 30f, mPressedCirclePaint)
                canvas?.drawText(str, (mWidth / 2) - mPaint.measureText(str) / 2, (mGapHeight * index + paddingTop + centerVertical).toFloat(), mPressedTextPaint)
            } else {
                canvas?.drawText(str, (mWidth / 2) - mPaint.measureText(str) / 2, (mGapHeight * index + paddingTop + centerVertical).toFloat(), mPaint)
            }
        }
    }

    private fun computeGapHeight() {
        // Integer division: 560 px of height, no padding and 28 labels give 20 px slots; any
        // remainder lies below the last slot.
        mGapHeight = (mHeight - paddingTop - paddingBottom) / (if (isNeedRealIndex) myIndexStrings else defaultIndexStrings).size
    }

    private var mCurrentIndex: Int = -1
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        performClick()

        val myIndexList = if (isNeedRealIndex) myIndexStrings else defaultIndexStrings
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // 第几个字母被条中
                var index: Int = ((event.y-paddingTop) / mGapHeight).toInt()
                if (index < 0) index = 0
                else if (index >= myIndexList.size) index = myIndexList.size - 1

                mCurrentIndex = index
                invalidate() //重绘界面
                // After clamping, this fails only for an empty list, where no index is in range.
                if (index in 0 until myIndexList.size) onIndexPressedCallback?.onIndexPressed(index, myIndexList[index])
            }
            else -> {
                // Any other action, such as up or cancel, clears the highlight and ends the press.
                mCurrentIndex = -1
                invalidate() //重绘界面
                onIndexPressedCallback?.onIndexPressedEnd()
            }
        }
        // Consuming every event, including the first down, keeps the move events of the gesture
        // coming to this view.
        return true
    }

    private var onIndexPressedCallback: OnIndexPressedCallback? = null
    interface OnIndexPressedCallback {
        fun onIndexPressed(position: Int, data: String)
        fun onIndexPressedEnd()
    }
    fun setOnIndexPressedCallback(callback: OnIndexPressedCallback) {
        onIndexPressedCallback = callback
    }
}
