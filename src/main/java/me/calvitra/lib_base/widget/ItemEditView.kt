/*
 * Builds a form row with a title, an editable field, and an optional right-hand text and image,
 * all configured from XML attributes. The init block reads the ItemEditView attributes and
 * inflates one of three layouts chosen by item_mode. It then finds the child views by id and
 * passes each value through the public setters, so values from XML and from code get the same
 * formatting. Titles containing "*" go through StringFormatUtils.required, and right text
 * containing "^" goes through MathCalculation.getSuperCase. Callers read the trimmed input with
 * getContent or observe it with addTextChangedListener.
 */
package me.calvitra.lib_base.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.calvitra.lib_base.R
import me.calvitra.lib_base.utils.StringFormatUtils
import me.calvitra.lib_core.math.calculation.MathCalculation

/**
 * Mode:<br>
 * 0: Style4: 标题一半 + 内容一半 + 提示文字 + 单行 + 无右侧图片 + 无右侧文字<br>
 * 1: Style6: 标题一半 + 内容一半 + 提示文字 + 多行 + 可以设置右侧图片 + 可以设置右侧文字<br>
 * 2: Style8: 标题 + 内容 + 提示文字 + 可以设置右侧图片 + 可以设置右侧文字<br>
 * <br>
 * 如果文本中有表示上下标的符号;<br>
 * 如 "^": A^2, A^2_6<br>
 * 如 "*": A*<br>
 */
class ItemEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var content: String? = null
    private var item_title: AppCompatTextView? = null
    private var item_content: AppCompatEditText? = null
    private var item_rtext: AppCompatTextView? = null
    private var item_rimage: AppCompatImageView? = null
    private var item_parent: ConstraintLayout? = null

    init {
        // Attributes are read into locals inside try so the TypedArray is recycled in finally even
        // if a lookup throws; the child views only exist after inflation below.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ItemEditView, 0, 0)
        var title: String?
        var hint: String?
        var rtext: String?
        var rimage: Int
        var background: Int
        var mode: Int
        var inputType: Int
        var isEnabled: Boolean
        try {
            title = array.getString(R.styleable.ItemEditView_item_title)                                     // 题目名称
            content = array.getString(R.styleable.ItemEditView_item_content)                                 // 输入框内容
            hint = array.getString(R.styleable.ItemEditView_item_hint)                                       // 输入文字内容提示
            rtext = array.getString(R.styleable.ItemEditView_item_rtext)                                     // 右侧文字
            // 0 stands for no image, which setRightImage treats as hide.
            rimage = array.getResourceId(R.styleable.ItemEditView_item_rimage, 0)                            // 右侧图片
            // Defaults to 0, which as a colour int is fully transparent.
            background = array.getColor(R.styleable.ItemEditView_item_background, 0)                          // 背景颜色
            mode = array.getInt(R.styleable.ItemEditView_item_mode, 0)                                       // 布局样式
            // Falls back to plain text input when item_inputType is absent.
            inputType = array.getInt(R.styleable.ItemEditView_item_inputType, InputType.TYPE_CLASS_TEXT)     // 输入框内容格式
            isEnabled = array.getBoolean(R.styleable.ItemEditView_item_enabled, true)                        // 是否启用
        } finally {
            array.recycle()
        }

        // A mode other than 0, 1 or 2 inflates nothing, so every findViewById below returns null
        // and the safe-call setters have no effect.
        if (mode == 0)
            LayoutInflater.from(context).inflate(R.layout.base_item_edit_view_s4, this, true)
        else if (mode == 1)
            LayoutInflater.from(context).inflate(R.layout.base_item_edit_view_s6, this, true)
        else if (mode == 2)
            LayoutInflater.from(context).inflate(R.layout.base_item_edit_view_s8, this, true)

        // Each layout supplies these ids; a layout without one leaves that field null and its
        // setter skips it.
        item_title = findViewById(R.id.item_title)
        item_content = findViewById(R.id.item_content)
        item_rtext = findViewById(R.id.item_rtext)
        item_rimage = findViewById(R.id.item_rimage)
        item_parent = findViewById(R.id.item_parent)

        // Null attributes become empty strings because the setters take a non-null String; an
        // empty right text or a zero image hides that view.
        setTitle(title ?: "")
        item_content?.hint = hint
        setContent(content ?: "")
        setRightText(rtext ?: "")
        setRightImage(rimage)
        item_parent?.setBackgroundColor(background)
        setInputType(inputType)
        setEnabled(isEnabled)

        // 处理类似: A^2 或其他用^表示上标的字符串
        if (!TextUtils.isEmpty(rtext) && rtext?.contains("^")!!)
            // Overwrites the text set by setRightText with the same formatted result; visibility
            // stays as setRightText chose, so an empty rtext remains hidden.
            item_rtext?.text = MathCalculation().getSuperCase(rtext)
        else
            item_rtext?.text = rtext ?: ""
        // 处理类似: A* 或其他用*表示必须填写/选填
        if (!TextUtils.isEmpty(title) && title?.contains("*")!!)
            // Repeats the title formatting done by setTitle above, so a title like "Name*" ends
            // with the StringFormatUtils.required result.
            item_title?.text = StringFormatUtils.required(title)
        else
            item_title?.text = title ?: ""
    }

    /**
     * Replaces the field's input type, for example with a numeric type supplied through
     * item_inputType.
     */
    fun setInputType(inputType: Int) { item_content?.inputType = inputType }

    /** 内容变化监听 */
    fun addTextChangedListener(textChange: (String) -> Unit) {
        // Each call registers another watcher while earlier ones stay attached; setContent also
        // fires them because setText triggers TextWatcher callbacks.
        item_content?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val value: String = s.toString()
                // Listeners receive trimmed text, so "  5 " arrives as "5".
                textChange(value.trim())
            }
        })
    }

    fun setTitle(title: String){
        // 处理类似: A* 或其他用*表示必须填写/选填
        if (!TextUtils.isEmpty(title) && title.contains("*"))
            item_title?.text = StringFormatUtils.required(title)
        else
            item_title?.text = title
    }

    fun setContent(content: String){
        this.content = content
        item_content?.setText(content)
        // Moves the cursor to the end, so "12.5" puts it at index 4 and typing appends.
        item_content?.setSelection(content.length)
    }

    /**
     * Trims like the change listener does, so both report the same value.
     */
    fun getContent(): String
        = item_content?.text.toString().trim()

    fun setHint(hint: String) { item_content?.hint = hint }

    fun setRightText(rtext: String){
        // GONE rather than INVISIBLE lets the layout reclaim the space of an empty right text.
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
        if (rimage == 0) item_rimage?.visibility = View.GONE
        else{
            item_rimage?.visibility = View.VISIBLE
            item_rimage?.setImageResource(rimage)
        }
    }

    /**
     * Only the edit field is toggled; super is not called, so the layout's own enabled state and
     * the title and right views stay as they were.
     */
    override fun setEnabled(enabled: Boolean) {
        item_content?.isEnabled = enabled
    }

}
