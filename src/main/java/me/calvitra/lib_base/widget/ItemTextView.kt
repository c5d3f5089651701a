/*
 * Builds a read-only form row with a title, a value text, and an optional right-hand text and
 * image, all configured from XML attributes. The init block reads the attributes, inflates one of
 * three layouts chosen by item_mode, finds the child views by id and applies each value through
 * the public setters. An empty value shows the stored hint in gray instead, and a non-empty value
 * is shown in black. Titles with "*" and right text with "^" are formatted the same way as in
 * ItemEditView.
 */
package me.calvitra.lib_base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.calvitra.lib_base.R
import me.calvitra.lib_base.utils.StringFormatUtils
import me.calvitra.lib_core.math.calculation.MathCalculation

/**
 * Mode:<br>
 * 0: Style4: 标题一半 + 内容一半 + 选中内容 + 单行 + 无右侧图片 + 无右侧文字<br>
 * 1: Style6: 标题一半 + 内容一半 + 选中内容 + 多行 + 可以设置右侧图片 + 可以设置右侧文字<br>
 * 2: Style8: 标题 + 内容 + 选中内容 + 可以设置右侧图片 + 可以设置右侧文字<br>
 * <br>
 * 如果文本中有表示上下标的符号;<br>
 * 如 "^": A^2, A^2_6<br>
 * 如 "*": A*
 */
class ItemTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set only from the item_hint attribute in this class; setContent displays it whenever the
     * value is empty.
     */
    private var hint: String? = null
    private var content: String? = null
    private var item_title: AppCompatTextView? = null
    private var item_content: AppCompatTextView? = null
    private var item_rtext: AppCompatTextView? = null
    private var item_rimage: AppCompatImageView? = null
    private var item_parent: ConstraintLayout? = null

    init {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ItemTextView, 0, 0)
        var title: String?
        var rtext: String?
        var rimage: Int
        var background: Int
        var mode: Int
        try {
            title = array.getString(R.styleable.ItemTextView_item_title)                                     // 题目名称
            content = array.getString(R.styleable.ItemTextView_item_content)                                 // 内容
            // Must be read before setContent runs below, since an empty value displays this hint.
            hint = array.getString(R.styleable.ItemTextView_item_hint)                                       // 无内容时的提示文字
            rtext = array.getString(R.styleable.ItemTextView_item_rtext)                                     // 右侧文字
            rimage = array.getResourceId(R.styleable.ItemTextView_item_rimage, 0)                            // 右侧图片
            background = array.getColor(R.styleable.ItemEditView_item_background, 0)                          // 背景颜色
            mode = array.getInt(R.styleable.ItemTextView_item_mode, 0)                                       // 布局样式
        } finally {
            array.recycle()
        }

        // Modes outside 0 to 2 inflate nothing, leaving every child view null and each setter
        // without effect.
        if (mode == 0)
            LayoutInflater.from(context).inflate(R.layout.base_item_text_view_s4, this, true)
        else if (mode == 1)
            LayoutInflater.from(context).inflate(R.layout.base_item_text_view_s6, this, true)
        else if (mode == 2)
            LayoutInflater.from(context).inflate(R.layout.base_item_text_view_s8, this, true)

        item_title = findViewById(R.id.item_title)
        item_content = findViewById(R.id.item_content)
        item_rtext = findViewById(R.id.item_rtext)
        item_rimage = findViewById(R.id.item_rimage)
        item_parent = findViewById(R.id.item_parent)

        // Null attributes become empty strings, so a missing item_content falls back to the hint.
        setTitle(title ?: "")
        setContent(content ?: "")
        setRightText(rtext ?: "")
        setRightImage(rimage)
        item_parent?.setBackgroundColor(background)
    }

    fun setTitle(title: String) {
        // 处理类似: A* 或其他用*表示必须填写/选填
        if (!TextUtils.isEmpty(title) && title.contains("*"))
            item_title?.text = StringFormatUtils.required(title)
        else
            item_title?.text = title
    }

    fun setContent(content: String) {
        this.content = content
        // Colour marks the state: with content "" and hint "Select" the row shows "Select" in
        // base_text_gray, and after setContent("A") it shows "A" in base_text_black.
        if (!TextUtils.isEmpty(content)){
            item_content?.setTextColor(resources.getColor(R.color.base_text_black))
            item_content?.text = content
        } else{
            item_content?.setTextColor(resources.getColor(R.color.base_text_gray))
            // If no hint attribute was given, hint is null and the value text shows empty.
            item_content?.text = hint
        }
    }

    fun setRightText(rtext: String){
        // Empty right text hides the view with GONE; otherwise it is shown, and text containing
        // "^" goes through getSuperCase.
        if (TextUtils.isEmpty(rtext)) item_rtext?.visibility = View.GONE
        else{
            item_rtext?.visibility = View.VISIBLE
            // 处理类似: A^2 或其他用^表示上标的字符串
            if (rtext.contains("^"))
                item_rtext?.text = MathCalculation().getSuperCase(rtext)
            else
                item_rtext?.text = rtext
        }
    }

    fun setRightImage(rimage: Int){
        // A resource id of 0 stands for no image and hides the view.
        if (rimage == 0) item_rimage?.visibility = View.GONE
        else{
            item_rimage?.visibility = View.VISIBLE
            item_rimage?.setImageResource(rimage)
        }
    }

}
