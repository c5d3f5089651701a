/*
 * Lists categories by name and reports which one was tapped. setData replaces the adapter's list,
 * and MyItemHolder binds each name. A tap on a row's container calls the listener with the row's
 * position and the item at that position in the same list.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserCategoryItem

class MpCategorySrarchAdapter (
    val listener: (Int, UserCategoryItem)->Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas = ArrayList<UserCategoryItem>()
    private lateinit var context: Context

    /**
     * A null argument clears the list, so the view ends up with no rows rather than the old ones.
     */
    fun setData(data: List<UserCategoryItem>?){
        mDatas.clear()
        if (data != null) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mp_category, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val category_title: TextView = item.findViewById(me.calvitra.app.R.id.category_title)
        private val category_select_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.category_select_parent)

        /**
         * Set once when the holder is created; layoutPosition is read on each tap, so recycled
         * holders pass the item they now show.
         */
        init {
            category_select_parent.setOnClickListener { listener(layoutPosition, mDatas[layoutPosition]) }
        }

        fun bindData(data: UserCategoryItem) {
            category_title.text = data.name
        }
    }
}
