/*
 * Supplies rows for the video list, each inflated from item_my_video into a plain RecyclerHolder.
 * setData stores the caller's list by reference and asks the RecyclerView to redraw.
 */
package com.evratia.app.me.my_video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R

class MyVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mdatas: ArrayList<String> = arrayListOf()

    fun setData(data: ArrayList<String>) {
        mdatas = data
        notifyDataSetChanged()
    }

    /**
     * Inflates with the parent for layout params but does not attach the view, since the
     * RecyclerView adds each row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_my_video,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Declared inner, so each holder keeps a reference to its adapter instance.
     */
    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bindData(data: String) {
        }
    }


}
