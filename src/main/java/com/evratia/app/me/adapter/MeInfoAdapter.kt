/*
 * Shows MpDetailModel.MeInfoPair entries in a RecyclerView, each as an icon from first and a label
 * from second, and reports taps to the listener given at construction. setData swaps the whole
 * backing list and redraws. Each holder inflates item_me_info and wires its click handler once,
 * then reads mDatas by layoutPosition when a tap happens.
 */
package com.evratia.app.me.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.mp.MpDetailModel

import java.util.ArrayList

class MeInfoAdapter(var listener: (position: Int, data: MpDetailModel.MeInfoPair) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var mDatas: ArrayList<MpDetailModel.MeInfoPair> = ArrayList()
    private lateinit var context: Context

    /**
     * Keeps the caller's list itself, so later edits to it show only after another notify call.
     */
    fun setData(data: ArrayList<MpDetailModel.MeInfoPair>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_me_info, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as MyItemHolder
        val data = mDatas[position]
        itemHolder.bindData(data)

    }


    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val icon_info_image: ImageView = item.findViewById(me.calvitra.app.R.id.icon_info_image)
        private val icon_info_text: TextView = item.findViewById(me.calvitra.app.R.id.icon_info_text)
        private val me_info_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.me_info_parent)
        
        init {
            me_info_parent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Looks the item up at click time, not at bind time, so a recycled holder
                    // reports the row it shows now.
                    listener(layoutPosition, mDatas[layoutPosition])
                }
            })
        }

        fun bindData(data: MpDetailModel.MeInfoPair) {
            icon_info_image.setImageResource(data.first)
            icon_info_text.text = data.second

            // Only the icon_me_mp_nice icon turns its label red. Every other row resets to
            // 0xFF212121, which undoes a red left by a recycled holder.
            if (data.first == R.mipmap.icon_me_mp_nice) {
                icon_info_text.setTextColor(Color.RED)
            } else {
                icon_info_text.setTextColor(0xFF212121.toInt())
            }
        }
    }
}
