/*
 * Renders a display-only list of work-history entries, one inflated row per
 * CloudcontractModel.WorkBean. setData replaces the list and redraws all rows. Each holder looks
 * up its icon, title, time and content views once. onBindViewHolder then copies the bean at that
 * position into them. No click handling is attached, so rows only show what they are given.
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
import com.evratia.app.me.cloud_contract_witness.CloudcontractModel

/**
 * 工作经历
 */
class WorkdetailsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private lateinit var context: Context

    /**
     * Empty by default, so the count is 0 until setData supplies entries.
     */
    private var mDatas: List<CloudcontractModel.WorkBean> = arrayListOf()

    fun setData(data: List<CloudcontractModel.WorkBean>){
        mDatas= data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_work_details, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only MyItemHolder is ever created by this adapter, so this cast cannot fail.
        val holder = holder as MyItemHolder

        val item = mDatas[position]
        holder.bindData(item)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val work_icon: ImageView = item.findViewById(me.calvitra.app.R.id.work_icon)
        private val work_title: TextView = item.findViewById(me.calvitra.app.R.id.work_title)
        private val work_time: TextView = item.findViewById(me.calvitra.app.R.id.work_time)
        private val work_content: TextView = item.findViewById(me.calvitra.app.R.id.work_content)
        fun bindData(item: CloudcontractModel.WorkBean) {
            // icon is passed straight to setImageResource, so it is used as a drawable resource
            // id.
            work_icon.setImageResource(item.icon)
            work_title.text = item.title
            work_time.text = item.time
            work_content.text = item.content
        }
    }


}
