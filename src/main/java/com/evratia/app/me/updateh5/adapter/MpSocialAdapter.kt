/*
 * Shows social entries as title and content pairs, one row per entry, with no click handling.
 * setData stores the caller's list directly instead of copying it, then redraws.
 */
package com.evratia.app.me.updateh5.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.updateh5.MpUpdateModel

/**
 * 社交 适配器
 */
class MpSocialAdapter  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * After setData runs, this is the caller's own list object, not a copy.
     */
    private var mDatas: ArrayList<MpUpdateModel.SocialBean> = arrayListOf()

    private lateinit var context: Context

    /**
     * The list is kept by reference. Later changes the caller makes to it reach this adapter, but
     * they appear on screen only after another notify call.
     */
    fun setData(data: ArrayList<MpUpdateModel.SocialBean> ) {
        mDatas=data
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_update_mp_scoial, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View)  : RecyclerView.ViewHolder(item) {
        private val scoial_content: TextView = item.findViewById(R.id.scoial_content)
        private val scoial_title: TextView = item.findViewById(R.id.scoial_title)
        @SuppressLint("SetTextI18n")
        fun bindData(data: MpUpdateModel.SocialBean) {
            scoial_content.text=data.content
            scoial_title.text=data.title

        }

    }

}
