/*
 * Lists VIP benefits as rows with a Glide-loaded icon and a title. Tapping a row's icon opens a
 * `VipTipDialog` with that row's title and tip. The `context` captured when holders are created
 * serves both the image load and the dialog. `setData` replaces the list and rebinds every row.
 */
package com.evratia.app.me.vip_center.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.widget.VipTipDialog

class VipRightAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = VipRightAdapter::class.java.simpleName
    /**
     * Assigned in `onCreateViewHolder`, which always runs before any holder binds or receives a
     * click, so holders can read it without an initialisation check.
     */
    private lateinit var context: Context
    private var mDatas: List<VipRightBean> = ArrayList()


    fun setData(data: List<VipRightBean>){
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_right, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recyclerHolder = holder as RecyclerHolder
        val data = mDatas[position]
        recyclerHolder.bindData(data)
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item){
        private val vip_right_icon: ImageView = item.findViewById(me.calvitra.app.R.id.vip_right_icon)
        private val vip_right_title: TextView = item.findViewById(me.calvitra.app.R.id.vip_right_title)

        init {
            vip_right_icon.setOnClickListener{
                // The row is looked up by `layoutPosition` at click time, so the dialog shows
                // whichever bean the row currently displays rather than the one it was first bound
                // to.
                val bean = mDatas[layoutPosition]
                VipTipDialog(context).show(bean.title, bean.tip)
            }
        }

        fun bindData(data: VipRightBean){
            Glide.with(context)
                .load(data.icon)
                .into(vip_right_icon)
            vip_right_title.text = data.title
        }
    }

    /**
     * `icon` is handed to Glide's `load` as a string, and `tip` may be null and is passed to the
     * dialog as it is.
     */
    data class VipRightBean(val title: String, val icon: String, val tip: String?)
}
