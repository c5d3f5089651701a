/*
 * Lists label items by their name and reports a tap on a row to the constructor's listener,
 * passing the position and the item. setData replaces the whole list, and addData appends one
 * entry; both redraw every row. Each holder attaches its click handler once, at creation. The
 * handler looks up the item in mDatas when the tap happens, so it reads the list as it is at that
 * moment.
 */
package com.evratia.app.me.updateh5.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserProviteLableItem

/**
 * 分类 适配器
 */
class MpProvideLableSrarchAdapter (val listener: (position: Int, data: UserProviteLableItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A public, mutable list that outside code can read or change. The click handler reads it
     * directly, so any change made without a notify call can make taps report items that differ
     * from what is shown.
     */
    var mDatas: ArrayList<UserProviteLableItem> = arrayListOf()

    private lateinit var context: Context
    /**
     * Null empties the list. Otherwise the entries are copied, so the caller keeps its own list.
     */
    fun setData(data: MutableList<UserProviteLableItem>?) {
        mDatas.clear()
        data?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * A null item adds nothing but still redraws everything. There is no duplicate check, so
     * adding the same item twice shows it twice.
     */
    fun addData(data: UserProviteLableItem?) {
        if (data != null) {
            mDatas.add(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_mp_category, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val category_title: TextView = item.findViewById(R.id.category_title)
        private val category_select_parent: ConstraintLayout = item.findViewById(R.id.category_select_parent)

        /**
         * The listener is set once per holder, not on every bind. It uses layoutPosition at tap
         * time instead of a position captured during binding, because holders are reused for
         * different rows.
         */
        init {
            category_select_parent.setOnClickListener {
                listener.invoke(layoutPosition, mDatas[layoutPosition])
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: UserProviteLableItem) {
            category_title.text=data.name
        }

    }

}
