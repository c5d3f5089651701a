/*
 * Binds a list of strings to a RecyclerView, with one TextView row per string inflated from
 * item_me_mp_demend.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class MeDefendAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas: ArrayList<String> = arrayListOf()

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    fun setData(data: ArrayList<String>) {
        this.mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_demend, parent, false))
    }

    /**
     * The row count follows the list, so an empty list shows no rows.
     */
    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MyItemHolder.
        val holder = holder as MyItemHolder
        val data = mDatas[position]
        holder.bindData(data)
    }

    inner class MyItemHolder(item: View): RecyclerView.ViewHolder(item) {
        /**
         * The view is looked up once per holder, so bindData only has to set the text.
         */
        private val me_mp_demends: TextView = item.findViewById(me.calvitra.app.R.id.me_mp_demends)
        fun bindData(data: String) {
            me_mp_demends.text = data
        }
    }
}
