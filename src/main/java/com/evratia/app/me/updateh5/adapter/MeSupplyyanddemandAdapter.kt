/*
 * Lists the name of each UserProviteLableItem as one text row. setData copies the given items into
 * the adapter's own private list and rebinds every row. onBindViewHolder then looks up each row by
 * position in that list, so later changes to the caller's list are not shown until setData is
 * called again.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserProviteLableItem

class MeSupplyyanddemandAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mDatas = ArrayList<UserProviteLableItem>()
    private lateinit var context: Context

    /**
     * Clears before adding, so each call replaces the rows rather than appending; an empty list
     * leaves no rows.
     */
    fun setData(data: List<UserProviteLableItem>){
        mDatas.clear()
        data.firstOrNull()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_demend, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val me_mp_demends: TextView = item.findViewById(me.calvitra.app.R.id.me_mp_demends)
        /**
         * Only the item's name is shown.
         */
        fun bindData(data: UserProviteLableItem) {
            me_mp_demends.text = data.name
        }
    }

}
