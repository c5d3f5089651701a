/*
 * Shows a list of strings, one per row, using the item_publish_content layout. setData swaps in
 * the caller's list object itself, and addData appends to the current list. Both redraw every row.
 */
package com.evratia.app.publish.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R

class PublishContentAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mDatas = arrayListOf<String>()

    fun setData(data: ArrayList<String>) {
        mDatas = data
        notifyDataSetChanged()
    }

    /**
     * Goes into whatever list setData last gave, so the caller's own list grows too;
     * notifyDataSetChanged rebinds all rows, not only the new one.
     */
    fun addData(data: String) {
        mDatas.add(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_publish_content, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val publish_content = item.findViewById<TextView>(me.calvitra.app.R.id.publish_content)

        fun bindData(data: String) {
            publish_content.text = data
        }
    }
}
