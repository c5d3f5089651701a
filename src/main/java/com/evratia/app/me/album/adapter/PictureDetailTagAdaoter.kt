/*
 * Shows topic titles as plain text rows for the tag strip inside each picture row. setData clears
 * the old titles, copies the new ones into the adapter's own list and redraws; MyItemHolder only
 * sets the text of one TextView.
 */
package com.evratia.app.me.album.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.evratia.R

import me.calvitra.lib_core.app.color.ColorManager

/***************************
 *> File Name: PictureDetailTagAdaoter
 *> Description: 图片详情 标签
 ***************************/
class PictureDetailTagAdaoter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * This is the adapter's own copy, so later changes to the caller's list don't reach it until
     * setData is called again.
     */
    private val mData = ArrayList<String>()

    @SuppressLint("ResourceType")
    fun setData(data: List<String>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    private lateinit var color: ColorManager
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        color = ColorManager(parent.context)

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_picture_detail_tag, parent, false)
        return MyItemHolder(itemView)
    }

    override fun getItemCount() = mData.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int
    ) {
        val myHolder = holder as MyItemHolder
        myHolder.bindData(mData[position])
    }

    inner class MyItemHolder(item: View) : ViewHolder(item) {
        fun bindData(data: String) {
            tag_tv.text = data
        }

        /**
         * Declared after bindData but set in the constructor, so it is ready before any bind.
         */
        private val tag_tv = item.findViewById<TextView>(R.id.tag_tv)
    }
}
