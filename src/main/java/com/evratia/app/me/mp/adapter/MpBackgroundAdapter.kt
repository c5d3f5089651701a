/*
 * Shows a list of background swatches, each drawn as a rounded rectangle filled with a gradient
 * between the entry's left and right colors, and reports taps to the caller. setData replaces the
 * whole list and redraws it. onCreateViewHolder inflates a row, and onBindViewHolder hands that
 * row's entry to its holder. The holder's click listener is set once, when the holder is created,
 * and looks up the entry from the row's position at the moment of the tap.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.evratia.R
import com.evratia.main.net.bean.namecard.NameCardBackgroundSelectData
import com.github.forjrking.drawable.Shape
import com.github.forjrking.drawable.ShapeBuilder
import com.github.forjrking.drawable.src

/**
 * The click callback receives the tapped row's position and the entry at that position in mData.
 */
class MpBackgroundAdapter(val click : (position : Int, data: NameCardBackgroundSelectData) -> Unit) : RecyclerView.Adapter<ViewHolder>() {
    private lateinit var context: Context
    var mData = ArrayList<NameCardBackgroundSelectData>()

    /**
     * A null argument clears every row instead of keeping the old ones. notifyDataSetChanged
     * redraws all rows because it carries no per-item change detail.
     */
    fun setData(data: List<NameCardBackgroundSelectData>?) {
        mData.clear()
        data?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_background, parent,false)
        return MyItemHolder(itemView)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myitemHolder = holder as MyItemHolder
        val datas = mData[position]
        myitemHolder.bindData(datas)
    }

    //-------------------------------ViewHolder----------------------------------------------------
    inner class MyItemHolder(item: View) : ViewHolder(item) {
        private val image_background = item.findViewById<ImageView>(me.calvitra.app.R.id.image_background)

        fun bindData(data: NameCardBackgroundSelectData) {
            // A new drawable is built on every bind, so a recycled row always shows the colors of
            // the entry it is bound to now.
            image_background.src(ShapeBuilder().apply {
                shape(Shape.RECTANGLE)
                corner(5f)
                gradient(GradientDrawable.RECTANGLE, data.background_color_left ?: "", data.background_color_right ?: "")
            }.build())
        }

        /**
         * The listener is attached only once per holder. Reading layoutPosition at tap time,
         * instead of capturing the bound position, lets a recycled or moved row report the entry
         * it currently shows.
         */
        init {
            image_background.setOnClickListener {
                click.invoke(layoutPosition,mData[layoutPosition]!!)
            }
        }
    }
}
