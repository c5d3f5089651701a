/*
 * Shows achievement entries as RecyclerView rows, with each entry's name bound to the row title.
 * setData replaces the whole backing list and redraws every row. onCreateViewHolder stores the
 * parent's Context and inflates the achievement row layout for each holder.
 */
package com.evratia.app.me.mp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserAchievement

class MpMajorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mDatas = ArrayList<UserAchievement.Lists>()
    private lateinit var context: Context

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<UserAchievement.Lists>?) {
        // Clearing first means a null argument empties the list rather than keeping the old rows.
        mDatas.clear()
        data?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_major_achievements, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MyItemHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val ed_title = item.findViewById<TextView>(me.calvitra.app.R.id.ed_title)
        private val image_icon = item.findViewById<ImageView>(me.calvitra.app.R.id.image_icon)

        fun bindData(data: UserAchievement.Lists) {
            // Binding sets only the title text from the entry's name.
            ed_title.text = data.name
        }
    }
}
