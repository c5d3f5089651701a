/*
 * Shows a use-guide list where each row, inflated from item_user_guide, pairs a drawable resource
 * id with a title. setData replaces the list and refreshes every row, and binding writes the
 * pair's first value to the icon and its second value to the title. Unlike the profession list,
 * these rows register no click handling.
 */
package com.evratia.app.me.cloud_contract_witness.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class UseguideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private var mDatas = ArrayList<Pair<Int, String>>()

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val use_guide_title: TextView = item.findViewById(me.calvitra.app.R.id.use_guide_title)
        private val use_guide_icon: ImageView = item.findViewById(me.calvitra.app.R.id.use_guide_icon)

        fun bindData(data: Pair<Int, String>) {
            use_guide_icon.setImageResource(data.first)
            use_guide_title.text = data.second
        }
    }

    fun setData(data: ArrayList<Pair<Int, String>>) {
        this.mDatas = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val holder =
            MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_guide, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return this.mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, which is this list's
        // size.
        val data = mDatas[position]
        (holder as MyItemHolder).bindData(data)
    }
}
