/*
 * Renders Pair<String, Int> entries as tappable rows in a RecyclerView built from item_me_service,
 * using first as the label and second as an image resource. setData swaps in a new list and
 * redraws all rows. onCreateViewHolder builds MyItemHolder, whose init attaches one click handler
 * that calls the listener, and bindData fills the views.
 */
package com.evratia.app.me.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

import java.util.ArrayList

import kotlin.Pair

class MeServiceAdapter(var listener: (position: Int, data: Pair<String, Int>) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    
    internal var mDatas: ArrayList<Pair<String, Int>> = ArrayList()

    fun setData(data: ArrayList<Pair<String, Int>>) {
        // notifyDataSetChanged rebinds every row, since no per-item difference is computed.
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_me_service, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast cannot fail, because onCreateViewHolder returns only MyItemHolder whatever the
        // view type.
        val itemHolder = holder as MyItemHolder
        val data = mDatas[position]
        itemHolder.bindData(data)

    }


    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val icon_service_text: TextView = item.findViewById(me.calvitra.app.R.id.icon_service_text)
        private val icon_service_image: ImageView = item.findViewById(me.calvitra.app.R.id.icon_service_image)
        private val me_service_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.me_service_parent)

        init {
            me_service_parent.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // Indexes mDatas by layoutPosition on each tap, so recycled holders report the
                    // entry they currently show.
                    listener(layoutPosition, mDatas[layoutPosition])
                }
            })
        }

        fun bindData(data: Pair<String, Int>) {
            icon_service_text.text = data.first
            icon_service_image.setImageResource(data.second)
        }
    }
}
