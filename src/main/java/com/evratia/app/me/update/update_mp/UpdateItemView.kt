/*
 * Form row that inflates one layout and, depending on mode, shows a text field, a photo picker or
 * a BtnItemView toggle, plus an optional radio row. Init reads styled attributes, binds the child
 * views, then applies the values through the setters, with setRadio running after setMode so it
 * can hide the text field again. A tap on photo opens ImageSelectManager, and the chosen path
 * flows into selectImage, the image view and the OnImageSelectListener. Callers read results back
 * through getContent, getRadio, getImage and check.
 */
package com.evratia.app.me.update.update_mp

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import me.calvitra.app.R
import me.calvitra.lib_base.utils.canEdit
import me.calvitra.lib_base.utils.glideOptions
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.SelectCallBack
import me.calvitra.lib_image_select.utils.ImageSelectManager

class UpdateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val item_btnitem: BtnItemView
    private val photo: View
    private val edit_update_title: TextView
    private val edit_update_edit: EditText
    private val update_edit_parent: ConstraintLayout
    val image_select_btn: ImageView
    val photo_image: View
    val photo_text: View
    private val radiogp: LinearLayout
    private val radiogroup: RadioGroup
    private val nan: RadioButton
    private val nv: RadioButton

    fun setInputType(inputType: Int) {
        edit_update_edit?.setInputType(inputType)
    }

    /* 设置属性 */
    private fun setRadio(update_mode_edit: Int?, update_mode: Int?) {
        // Runs after setMode in init. A update_mode_edit of 0 hides the radio row and re-shows the
        // text field, 1 shows the radio row, and any other value leaves both as they are. An
        // update_mode of 1 then hides the field again, so with update_mode 1 and update_mode_edit
        // 0 the field ends GONE.
        if (update_mode_edit == 0) {
            radiogp?.setVisibility(GONE)
            edit_update_edit?.setVisibility(VISIBLE)
        } else if (update_mode_edit == 1) {
            radiogp?.setVisibility(VISIBLE)
        }
        if (update_mode == 1) {
            edit_update_edit?.setVisibility(GONE)
        }
    }

    fun setEdittable(updateEditable: Boolean) {
        edit_update_edit?.canEdit(updateEditable)
    }

    fun setMode(updateMode: Int) {
        // Mode 0 is plain text, and 1 is photo only and also hides view10. Mode 2 shows the toggle
        // along with the text field. Any other value changes nothing and keeps the inflated
        // layout's visibilities.
        if (updateMode == 0) {
            item_btnitem?.setVisibility(GONE)
            photo?.setVisibility(GONE)
            edit_update_edit?.setVisibility(VISIBLE)
        } else if (updateMode == 1) {
            item_btnitem?.setVisibility(GONE)
            photo?.setVisibility(VISIBLE)
            edit_update_edit?.setVisibility(GONE)
            findViewById<View?>(R.id.view10)?.setVisibility(GONE)
        } else if (updateMode == 2) {
            item_btnitem?.setVisibility(VISIBLE)
            photo?.setVisibility(GONE)
            edit_update_edit?.setVisibility(VISIBLE)
        }
    }

    fun setRImage(updateMode: Int) {

    }

    fun setRContent(content: String) {
        edit_update_edit?.setText(content)
    }

    fun setHint(hint: String?) {
        edit_update_edit?.setHint(hint)
    }

    fun getHint(): String {
        // Returns the trimmed entered text, the same value as getContent, not the hint set by
        // setHint.
        return edit_update_edit?.text?.trim().toString()
    }

    fun setTitle(title: String?) {
        edit_update_title?.setText(title)
    }

    fun setContent(content: String?) {
        edit_update_edit?.setText(content)
    }

    fun getContent(): String {
        return edit_update_edit?.text?.trim().toString()
    }

    // the property forms the Kotlin callers use
    var content: String?
        @JvmName("contentValue") get() = getContent()
        /**
         * Renamed JVM accessors keep these properties from clashing with the explicit getContent,
         * setContent, getHint and getRadio signatures, and both forms read the same views.
         */
        @JvmName("contentValue") set(value) = setContent(value)
    val hint @JvmName("hintValue") get() = getHint()
    val radio @JvmName("radioValue") get() = getRadio()

    /**
     * Holds the chosen image path or URL. It is written by setImage and by the picker callback,
     * read by getImage, and stays empty until one of them runs.
     */
    var selectImage: String = ""

    fun getImage(): String {
        return selectImage
    }

    fun check(): Boolean {
        return item_btnitem != null && item_btnitem.isOpen
    }

    fun radio(checked: Boolean) {
        if (checked) nan?.setChecked(true) else nv?.setChecked(true)
    }

    fun getRadio(): Int {
        val id: Int? = radiogroup?.getCheckedRadioButtonId()
        // Maps the checked button to 1 for nan and 2 for nv. Any other id gives 0, including -1,
        // which RadioGroup reports when nothing is checked.
        return if (id == com.evratia.R.id.nan) 1 else if (id == com.evratia.R.id.nv) 2 else 0
    }

    fun check(check: Boolean) {
        item_btnitem?.isOpen = check
    }

    val check: Boolean
        get() = item_btnitem != null && item_btnitem.isOpen
    @JvmName("checkValue") fun getCheck() = check

    fun setImage(url: String) {
        // Unlike the picker path, this forces the photo layout, with the toggle and text field set
        // to GONE, and it does not notify the OnImageSelectListener.
        selectImage = url
        if (image_select_btn != null) {
            Glide.with(context)
                    .load(selectImage)
                    .apply(glideOptions)
                    .into(image_select_btn)
        }
        photo_image?.setVisibility(GONE)
        photo_text?.setVisibility(GONE)
        item_btnitem?.setVisibility(GONE)
        photo?.setVisibility(VISIBLE)
        edit_update_edit?.setVisibility(GONE)
    }

    private var listener: OnImageSelectListener? = null
    fun setOnImageSelectListener(listener: OnImageSelectListener) {
        this.listener = listener
    }

    interface OnImageSelectListener {
        fun onImageSelect(imageFilePath: String)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Routes clicks to the text field only, so a caller's listener does not fire for taps on
        // the photo or toggle areas.
        edit_update_edit?.setOnClickListener(l)
    }

    init {
        // Values are read by index into R.styleable.UpdateItemView, so the indices below depend on
        // that styleable's entry order. The finally block recycles the TypedArray even if a read
        // throws.
        val array: TypedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.UpdateItemView, defStyleAttr, 0)
        var title: String? = ""
        var update_mode = 0
        var edit_hint: String? = ""
        var update_mode_edit = 0
        var update_edit_content: String? = ""
        var update_editable = true
        var input_type = InputType.TYPE_CLASS_TEXT
        try {
            title = array.getString(10)
            update_mode_edit = array.getInt(7, 0)
            update_mode = array.getInt(6, 0)
            update_edit_content = array.getString(0)
            edit_hint = array.getString(2)
            array.getBoolean(4, false)
            update_editable = array.getBoolean(1, true)
            array.getString(5)
            input_type = array.getInt(3, InputType.TYPE_CLASS_TEXT)
        } finally {
            array.recycle()
        }

        LayoutInflater.from(context).inflate(com.evratia.R.layout.mp_update_item_edit, this, true)

        item_btnitem = findViewById(com.evratia.R.id.item_btnitem)
        photo = findViewById(com.evratia.R.id.photo)
        edit_update_title = findViewById(com.evratia.R.id.edit_update_title)
        edit_update_edit = findViewById(com.evratia.R.id.edit_update_edit)
        update_edit_parent = findViewById(com.evratia.R.id.update_edit_parent)
        image_select_btn = findViewById(com.evratia.R.id.image_select_btn)
        photo_image = findViewById(com.evratia.R.id.photo_image)
        photo_text = findViewById(com.evratia.R.id.photo_text)

        radiogp = findViewById(com.evratia.R.id.radiogp)
        radiogroup = findViewById(com.evratia.R.id.radiogroup)
        nan = findViewById(com.evratia.R.id.nan)
        nv = findViewById(com.evratia.R.id.nv)

        setTitle(title ?: "")
        setRImage(update_mode)
        setRContent(update_edit_content ?: "")
        setHint(edit_hint ?: "")
        setMode(update_mode)
        setEdittable(update_editable)
        setRadio(update_mode_edit, update_mode)
        setInputType(input_type)

        photo.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Requires the view's context to be an Activity; otherwise the cast throws.
                ImageSelectManager(context as Activity).original(true).onSetCallbackListener(object : SelectCallBack {
                    override fun onSelect(beans: MutableList<ImageSelectBean>?) {
                        // Takes the first selection's path, or an empty string when the list or
                        // the path is null.
                        selectImage = beans?.get(0)?.path ?: ""
                        // Loads the image without glideOptions, unlike setImage, then hides the
                        // placeholder image and text and reports the path to the listener if one
                        // is set.
                        Glide.with(context as Activity).load(selectImage).into(image_select_btn)
                        photo_image?.setVisibility(GONE)
                        photo_text?.setVisibility(GONE)
                        listener?.onImageSelect(selectImage)
                    }

                    override fun onCancel() {}
                }).openImage(1)

            }
        })
        selectImage = ""
    }
}
