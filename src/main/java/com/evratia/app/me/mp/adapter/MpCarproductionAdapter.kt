/*
 * Displays a user's car entries as plain text rows, each showing one entry's brand and colour.
 * setData swaps in the whole list and triggers a full redraw. RecyclerView then asks getItemCount
 * for the size and calls onBindViewHolder, which copies each entry's two fields into the row's
 * text views. Rows have no click handling.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserCarproduction

class MpCarproductionAdapter : RecyclerView.Adapter<ViewHolder>() {
    private val mDatas = ArrayList<UserCarproduction.Lists>()
    private lateinit var context: Context

    /**
     * The argument cannot be null. Passing an empty list clears the display.
     */
    fun setData(data: List<UserCarproduction.Lists>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_carproduction, parent, false)
        return MyItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns MyItemHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myitemHolder = holder as MyItemHolder
        val datas = mDatas[position]
        myitemHolder.bindData(datas)
    }

    //-------------------------------ViewHolder----------------------------------------------------
    inner class MyItemHolder(item: View) : ViewHolder(item) {
        private val car_titles = item.findViewById<TextView>(me.calvitra.app.R.id.car_titles)
        private val car_color = item.findViewById<TextView>(me.calvitra.app.R.id.car_colour)

        fun bindData(data: UserCarproduction.Lists) {
            car_titles.text = data.brand
            car_color.text = data.colour
        }
    }
}
