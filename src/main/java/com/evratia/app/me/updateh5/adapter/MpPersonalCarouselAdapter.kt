/*
 * Shows a horizontal strip of images, each item an Int drawable resource id set straight onto a
 * ShapeableImageView.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.google.android.material.imageview.ShapeableImageView

class MpPersonalCarouselAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas: ArrayList<Int> = ArrayList()

    /**
     * The caller's list is kept by reference, so changes the caller makes later show up on the
     * next bind.
     */
    fun setData(data: ArrayList<Int>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return MyItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_personal_carousel, parent, false)
        )
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MyItemHolder
        holder.bindData(mDatas[position])
    }

    inner class MyItemHolder(item:View):RecyclerView.ViewHolder(item){
        private var personal_image: ShapeableImageView = item.findViewById(R.id.personal_image)

        fun bindData(data:Int){
            // Each value must be a valid drawable resource id.
            personal_image.setImageResource(data)
        }
    }

}
