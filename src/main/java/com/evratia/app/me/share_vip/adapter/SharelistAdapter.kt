/*
 * Shows a list of share records in a RecyclerView, one item_share_list row per
 * MysharelistModel.Shareliostbean. The list lives in mDatas. setData replaces it and addData
 * appends to it, and both redraw the whole list. onCreateViewHolder always builds a MyItemHolder.
 * onBindViewHolder hands the bean at that position to bindData, which fills the image and text
 * views, colours the status text, and shows or hides the countdown pair.
 */
package com.evratia.app.me.share_vip.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.share_vip.MysharelistModel

class SharelistAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     */
    private var context: Context? = null
    private var mDatas = ArrayList<MysharelistModel.Shareliostbean>() //自定义的javabean

    fun setData(data: ArrayList<MysharelistModel.Shareliostbean>) {
        // Keeps the caller's list object itself rather than a copy, so changes the caller later
        // makes to that list appear here at the next redraw.
        mDatas=data
        notifyDataSetChanged()
    }

    /**
     * 逐一添加数据
     */
    fun addData(data: MysharelistModel.Shareliostbean) {
        mDatas.add(data);
        // Redraws every row, not only the one just appended.
        notifyDataSetChanged();
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_share_list, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever returns MyItemHolder.
        val myItemHolder = holder as MyItemHolder
        val bean: MysharelistModel.Shareliostbean = mDatas[position]
        myItemHolder.bindData(bean)
    }

    inner class MyItemHolder constructor(item: View?) : RecyclerView.ViewHolder(
        item!!
    ) {
        private val title_list: TextView = item!!.findViewById(me.calvitra.app.R.id.title_list)
        private val phone_list: TextView = item!!.findViewById(me.calvitra.app.R.id.phone_list)
        private val share_list: TextView = item!!.findViewById(me.calvitra.app.R.id.share_list)
        private val date_list: TextView = item!!.findViewById(me.calvitra.app.R.id.date_list)
        private val image_list: ImageView = item!!.findViewById(me.calvitra.app.R.id.image_list)
        private val count_text: TextView = item!!.findViewById(me.calvitra.app.R.id.count_text)
        private val count_down: TextView = item!!.findViewById(me.calvitra.app.R.id.count_down)

        fun bindData(data: MysharelistModel.Shareliostbean) {//将数据与item视图进行绑定

            image_list.setImageResource(data.icon)
            title_list.setText(data.title)
            phone_list.setText(data.phone)
            share_list.setText(data.share)
            date_list.setText(data.date)
            count_text.setText(data.text)
            count_down.setText(data.count)

            // The status text picks the colour: "已失效" is grey, "待确认" and "已分享" are red, and any
            // other value is orange.
            if (data.share.equals("已失效")) {
                share_list.setTextColor(0xFF999999.toInt())
            } else if (data.share.equals("待确认")) {
                share_list.setTextColor(0xFFff0000.toInt())
            } else if (data.share.equals("已分享")) {
                share_list.setTextColor(0xFFff0000.toInt())
            } else {
                share_list.setTextColor(0xFFff6c00.toInt())
            }

            // Both countdown views are shown only when text and count are both non-empty. If
            // either is null or empty, both are hidden, so neither view appears alone.
            if (!TextUtils.isEmpty(data.text) && !TextUtils.isEmpty(data.count)) {
                count_text.setVisibility(View.VISIBLE)
                count_down.setVisibility(View.VISIBLE)
            } else {
                count_text.setVisibility(View.GONE)
                count_down.setVisibility(View.GONE)
            }

        }
    }
}
