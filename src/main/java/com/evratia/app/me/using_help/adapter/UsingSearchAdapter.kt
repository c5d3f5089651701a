/*
 * Shows a list of usingSelectBean titles in a RecyclerView and reports taps to the constructor's
 * listener with the position and item. setData replaces the whole list and redraws every row. Each
 * holder's click handler reads mDatas when the tap happens, so clicks always resolve against the
 * list most recently passed in.
 */
package com.evratia.app.me.using_help.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.using_help.UsinghelpModel.usingSelectBean

/**
 * 搜索界面
 */
class UsingSearchAdapter(var listener: (position: Int, usingSelectBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas: ArrayList<usingSelectBean> = ArrayList()
    private lateinit var context: Context
    /**
     * 初始化数据，并更新adapter
     */
    fun setData(data: ArrayList<usingSelectBean>) {
        // The caller's list is stored by reference, so later edits the caller makes to it show up
        // only after another notify call.
        mDatas = data
        notifyDataSetChanged()
    }

    // 创建viewholder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Context is lateinit and is first set here, so it is not available until at least one
        // holder has been created.
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_using, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {

        /**
         * Both views must exist in item_search_using; otherwise findViewById returns null and
         * setting the click listener in init throws.
         */
        private val using_select_title = item.findViewById<TextView>(me.calvitra.app.R.id.using_select_title)
        private val Upload_select_parent = item.findViewById<ConstraintLayout>(me.calvitra.app.R.id.Upload_select_parent)

        init {
            Upload_select_parent.setOnClickListener {
                // layoutPosition is the row's position as of the last layout pass, and it is used
                // to index mDatas as it stands at tap time.
                listener(layoutPosition, mDatas[layoutPosition])
            }
        }

        fun bindData(data: usingSelectBean) {

            using_select_title.text = data.title
        }
    }

    // 绑定数据
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MyItemHolder
        val data = mDatas[position]
        viewHolder.bindData(data)


    }
}
