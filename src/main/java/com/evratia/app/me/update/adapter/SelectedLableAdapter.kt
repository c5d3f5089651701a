/*
 * Shows the labels the user has chosen as a list of tappable chips. Tapping one passes it to
 * select, clears its isSelect flag and removes it from the list. setData keeps the caller's
 * ArrayList rather than a copy, so those removals also change the caller's list.
 */
package com.evratia.app.me.update.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserSocialLable

/**
 * select gets the tapped row's layout position and its label, before the label is deselected and
 * removed.
 */
class SelectedLableAdapter(val select: (Int, UserSocialLable) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDatas = ArrayList<UserSocialLable>()

    /**
     * Stores a reference to the given list, not a copy, and redraws every row.
     */
    fun setData(data: ArrayList<UserSocialLable>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_user_label, parent, false)
        return MyItemHolder(rootView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDatas[position]
        (holder as MyItemHolder).bindData(data)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val update_mp_lables: TextView = item.findViewById(me.calvitra.app.R.id.update_mp_lables)

        fun bindData(data: UserSocialLable) {
            update_mp_lables.text = data.name?.trim()
        }

        init {
            update_mp_lables.setOnClickListener {
                // layoutPosition is read when the tap happens, so rows that shifted after earlier
                // removals still map to the right label; after row 0 is removed, the old row 1
                // reports 0.
                select(layoutPosition, mDatas[layoutPosition])
                // Deselect the label and drop it from this list
                mDatas[layoutPosition].isSelect = false
                notifyItemRemoved(layoutPosition)
                mDatas.removeAt(layoutPosition)
            }
        }
    }
}
