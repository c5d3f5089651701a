/*
 * Builds a settings-style row from XML attributes. The constructor reads the styled values, picks
 * one of two layouts, looks up the child views, then passes each value through the public setters,
 * which callers can also use later. A child view field is null when the chosen layout lacks that
 * id, and the setters then do nothing. A tag chip can be made closable, so tapping its trailing ×
 * clears and hides it. Clicks go to the inner parent view, not to this layout.
 */
package com.evratia.main.widget

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import me.calvitra.app.R
import me.calvitra.lib_core.app.color.ColorManager
import me.calvitra.lib_core.data.StringManager
import me.calvitra.lib_core_ktx.dp

class PublishItemView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val base_publish_icon: ImageView?
    private val base_publish_title: TextView?
    private val base_publish_rimage: ImageView?
    private val base_publish_rcontent: TextView?
    private val base_publish_rcontent_edit: EditText?
    private val base_publish_parent: ConstraintLayout?
    private val base_publish_rtags: TextView?
    private val cltTagClose: Boolean
    /**
     * Holds the last value passed to setRTag, including null or empty.
     */
    private var cltTag: String? = null

    init {
        // Attributes are read by position in the styleable array, each with a default for when it
        // is absent; the array is recycled in finally even if a read throws.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.PublishItemView, defStyleAttr, 0)
        var icon = 0
        var title:String? = null
        var image = 0
        var content:String? = null
        var contentColor = 0
        var hint:String? = null
        var type = 0
        var tag:String? = null
        var tagColor = 0
        try {
            icon = array.getResourceId(1, 0)
            title = array.getString(9)
            image = array.getResourceId(5, 0)
            content = array.getString(3)
            contentColor = array.getColor(4, ColorManager(context).textColorDefault)
            type = array.getInt(2, 0)
            hint = array.getString(0)
            tag = array.getString(6)
            // cltTagClose is a val assigned only here, so whether the tag is closable is fixed at
            // construction.
            cltTagClose = array.getBoolean(7, false)
            tagColor = array.getColor(8, ColorManager(context).colorAccent)
        } finally {
            array.recycle()
        }

        // The type must be read before inflating: 1 selects the edit layout, and any other value,
        // including the default 0, selects the plain one.
        when (type) {
            1 -> LayoutInflater.from(context).inflate(com.evratia.R.layout.base_publish_item_edit, this, true)
            else -> LayoutInflater.from(context).inflate(com.evratia.R.layout.base_publish_item, this, true)
        }
        base_publish_icon = findViewById(com.evratia.R.id.base_publish_icon)
        base_publish_title = findViewById(com.evratia.R.id.base_publish_title)
        base_publish_rimage = findViewById(com.evratia.R.id.base_publish_rimage)
        base_publish_rcontent = findViewById(com.evratia.R.id.base_publish_rcontent)
        base_publish_rcontent_edit = findViewById(com.evratia.R.id.base_publish_rcontent_edit)
        base_publish_parent = findViewById(com.evratia.R.id.base_publish_parent)
        base_publish_rtags = findViewById(com.evratia.R.id.base_publish_rtags)
        // The setters run only after every findViewById, so they see the inflated children;
        // missing strings become empty text, and a null tag hides the chip.
        setIcon(icon)
        setTitle(title ?: "")
        setRImage(image)
        setRContent(content ?: "")
        setRContentColor(contentColor)
        setHint(hint ?: "")
        setRTag(tag)
        setRTagColor(tagColor)
    }

    fun setRTagColor(cltTagColor: Int) {
        // The background is a filled shape with 12dp rounded corners, tinted with the colour from
        // getSecondColor, while the text uses the given colour.
        val model = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 12f.dp).build()
        val shaper = MaterialShapeDrawable(model)
        shaper.setTint(ColorManager(context).getSecondColor(cltTagColor))
        shaper.setPaintStyle(Paint.Style.FILL)
        base_publish_rtags?.background = shaper
        base_publish_rtags?.setTextColor(cltTagColor)
    }

    fun setRTag(tag: String?) {
        cltTag = tag
        // A null or empty tag hides the chip and leaves its text unchanged.
        if (TextUtils.isEmpty(tag)) { base_publish_rtags?.visibility = GONE; return }

        base_publish_rtags?.visibility = VISIBLE
        if (cltTagClose) {
            StringManager.Text.setTextClickable(base_publish_rtags)
            // Only the appended " ×" is clickable; tapping it calls setRTag with an empty string,
            // which hides the chip.
            base_publish_rtags?.text = StringManager.Text("${tag ?: ""} ×").click(" ×",object : StringManager.Text.OnClickListener {
                override fun onClick(str: String) {
                    setRTag("")
                }
            }).build()
        }else base_publish_rtags?.text = tag ?: ""
    }

    fun setIcon(icon: Int) {
        // Zero means no resource, so the layout's own image is kept; setRImage follows the same
        // rule.
        if (icon == 0) return
        base_publish_icon?.setImageResource(icon)
    }

    fun setTitle(title: String) {
        base_publish_title?.text = title
    }

    fun setRImage(image: Int) {
        if (image == 0) return
        base_publish_rimage?.setImageResource(image)
    }

    fun setRContent(content: String) {
        base_publish_rcontent?.text = content
    }

    fun setHint(hint: String) {
        base_publish_rcontent_edit?.hint = hint
    }

    fun setRContentColor(color: Int) {
        base_publish_rcontent?.setTextColor(color)
    }

    /**
     * The listener is attached to the inner parent view, so if the layout lacks that view the
     * listener is dropped.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        base_publish_parent?.setOnClickListener(l)
    }
}
