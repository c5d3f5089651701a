/*
 * Shows a list of rounded text chips, each built from a Pair whose first value is a color and
 * whose second is the label. setData adopts the caller's list itself rather than copying it. Later
 * changes the caller makes to that list therefore appear after the next refresh.
 */
package com.evratia.app.me.update.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import me.calvitra.lib_core.app.color.ColorManager
import me.calvitra.lib_core_ktx.dp

class ResumeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * Each pair holds an ARGB color as a Long first and the chip text second.
     */
    private var mDatas: ArrayList<Pair<Long, String>> = ArrayList()
    /**
     * A single ColorManager per adapter derives each chip's background tint.
     */
    private val color: ColorManager = ColorManager()

    fun setData(data: ArrayList<Pair<Long, String>>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_updateresume, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View): RecyclerView.ViewHolder(item) {
        private val text_resume: TextView = item.findViewById(R.id.text_resume)

        fun bindData(data: Pair<Long, String>) {
            text_resume.text = data.second
            // toInt keeps the low 32 bits, which setTextColor reads as ARGB; for example
            // 0xFF2196F3L becomes the same opaque color as an Int.
            text_resume.setTextColor(data.first.toInt())

            // A new filled rounded rectangle with 5dp corners is built on every bind and tinted
            // with getSecondColor of the same value, so text and background both come from one
            // color.
            val shapeAppearanceModel: ShapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 5f.dp).build()
            val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
            shapeDrawable.setTint(color.getSecondColor(data.first.toInt()))
            shapeDrawable.setPaintStyle(Paint.Style.FILL)
            text_resume.background = shapeDrawable
        }
    }
}
