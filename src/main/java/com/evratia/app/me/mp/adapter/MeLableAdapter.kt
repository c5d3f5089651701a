/*
 * Shows a list of label strings in a RecyclerView, one TextView per label from item_me_mp_lable.
 * setData replaces the content and redraws it.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class MeLableAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas: ArrayList<String> = arrayListOf()

    /**
     * Copies into the adapter's own list after clearing it, so a null argument leaves zero rows
     * and later changes to the caller's list do not reach the adapter.
     */
    fun setData(data: List<String>?) {
        mDatas.clear()
        data?.apply {
            mDatas.addAll(this)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_lable, parent, false))
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates MyItemHolder.
        val holder = holder as MyItemHolder
        val data = mDatas[position]
        holder.bindData(data)
    }

    inner class MyItemHolder(item: View): RecyclerView.ViewHolder(item) {
        private val me_mp_lables: TextView = item.findViewById(me.calvitra.app.R.id.me_mp_lables)
        fun bindData(data: String) {
            me_mp_lables.text = data
        }
    }
}
