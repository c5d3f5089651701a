/*
 * Lists UserProviteLableItem labels by name and removes a label when it is tapped. setData
 * replaces the list, and a null argument just clears it. addData appends one item, and a null
 * argument appends nothing. Both, like a removal, redraw all rows with notifyDataSetChanged.
 */
package com.evratia.app.me.update.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserProviteLableItem

class ProvideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * Public and mutable so callers can read the current labels; direct edits need a notify call
     * to be shown.
     */
    var mDatas: ArrayList<UserProviteLableItem> = ArrayList()

    fun setData(data: List<UserProviteLableItem>?) {
        mDatas.clear()
        data?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(data: UserProviteLableItem?) {
        data?.let { mDatas.add(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_updateprivide, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View): RecyclerView.ViewHolder(item) {
        private val item_text_provide: TextView = item.findViewById(R.id.item_text_provide)

        init {
            item_text_provide.setOnClickListener {
                // The row's layout position is used as the index into mDatas, then the whole list
                // is redrawn so later rows move up.
                mDatas.removeAt(layoutPosition)
                notifyDataSetChanged()
            }
        }

        fun bindData(data: UserProviteLableItem) {
            item_text_provide.text = data.name
        }
    }
}
