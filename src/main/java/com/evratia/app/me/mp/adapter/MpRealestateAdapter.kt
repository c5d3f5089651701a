/*
 * Lists real estate entries, with each row showing the residential name and the house type text.
 * setData replaces the rows with a copy of the given list and redraws them all. Each holder finds
 * its two TextViews once when it is created, and bindData only assigns their text.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserRealestate

/**
 * @Description 房产
 */
class MpRealestateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var mDatas: ArrayList<UserRealestate.Lists> = ArrayList()

     /**
      * Unlike the other adapters, this one takes a non-null list, so callers must pass an empty
      * list to clear the rows.
      */
     fun setData(data: List<UserRealestate.Lists>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_realestate, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemholder = holder as MyItemHolder
        itemholder.bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val house_titles: TextView = item.findViewById(R.id.house_titles)
        private val house_type: TextView = item.findViewById(R.id.house_type)

        fun bindData(data: UserRealestate.Lists) {
            house_titles.text = data.residential
            house_type.text = data.house_type

        }

    }


}
