/*
 * Shows one image per row from a list of drawable resource ids, with each row inflated from
 * card_item. setData replaces the list and refreshes all rows, and onBindViewHolder hands the id
 * at the row's position to the holder.
 */
package com.evratia.app.me.cloud_contract_witness.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class PersonalimageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context

    private var mDatas = ArrayList<Int>()

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val iv_pic: ImageView = item.findViewById(me.calvitra.app.R.id.iv_pic)

        fun bindData(data: Int) {
            // The Int is used as a drawable resource id, not as a count or an index.
            iv_pic.setImageResource(data)
        }
    }

    fun setData(data: ArrayList<Int>) {
        this.mDatas = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val holder =
            MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_item, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return this.mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only MyItemHolder, whatever the
        // viewType.
        val integer = mDatas[position]
        (holder as MyItemHolder).bindData(integer)
    }
}
