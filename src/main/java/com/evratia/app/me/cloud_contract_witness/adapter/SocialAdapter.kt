/*
 * Displays SocialBean entries as rows from item_social_cloud, each showing a number, a name and an
 * icon. setData accepts any read-only List and triggers a full refresh, and onBindViewHolder
 * copies the entry at the row's position into that row's three views. Rows have no click handling.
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
import com.evratia.app.me.mp.MpDetailModel.SocialBean

class SocialAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context

    /**
     * Typed as a read-only List so callers can pass any List; it starts empty, which gives zero
     * rows until setData runs.
     */
    private var mDatas: List<SocialBean> = ArrayList()

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val num_social:TextView = item.findViewById(me.calvitra.app.R.id.num_social)
        private val tv_wx: TextView = item.findViewById(me.calvitra.app.R.id.tv_wx)
        private var image_wx: ImageView = item.findViewById(me.calvitra.app.R.id.image_wx)

        fun bindData(data: SocialBean) {
            // num is assigned directly as text, so it is held as a CharSequence rather than as a
            // number.
            num_social.text = data.num
            tv_wx.text = data.name
            // icon is passed as a drawable resource id.
            image_wx.setImageResource(data.icon)
        }
    }

    fun setData(data: List<SocialBean>) {
        this.mDatas = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val holder =
            MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_social_cloud, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return this.mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDatas[position]
        (holder as MyItemHolder).bindData(data)
    }
}
