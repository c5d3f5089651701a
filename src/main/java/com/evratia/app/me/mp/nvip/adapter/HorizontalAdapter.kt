/*
 * Shows a list of drawable resource IDs as images, one ImageView per row. setData swaps in a new
 * list and triggers a full rebind, getItemCount follows that list's size, and onBindViewHolder
 * passes the ID at each position to the holder, which sets it on the horizontalss view.
 */
package com.evratia.app.me.mp.nvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

import java.util.ArrayList

class HorizontalAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas: ArrayList<Int> = ArrayList()
    private lateinit var context: Context
    /**
     * Keeps the given list by reference, not a copy, and notifyDataSetChanged makes every visible
     * row rebind against it.
     */
    fun setData(data:ArrayList<Int>){
        this.mDatas = data
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_horizontalpicture, parent, false)
        return MyItemHolder(view)
    }
    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).run{
            val data = mDatas[position]
            bindData(data)
        }
    }
    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item)
    {
        /**
         * Looked up once per holder, so each bind only has to set the image.
         */
        private val horizontalss = item.findViewById<ImageView>(me.calvitra.app.R.id.horizontalss)

        fun bindData(data: Int){
            horizontalss.setImageResource(data)
        }
    }

}
