/*
 * Renders payment beans as rows with an icon, a title, and either a checkbox or the yebz label.
 * setData replaces the contents and redraws. A tap on a row or its checkbox goes through
 * singleSelect, which rewrites isSelect on every bean and redraws all rows, so only one row stays
 * checked.
 */
package com.evratia.app.me.pay.pay_select.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.pay.pay_select.PayViewModel

class PaySelectAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the same bean objects passed to setData, so flag changes here are visible to their
     * owner.
     */
    val mDatas = arrayListOf<PayViewModel.PaySelectBean>()

    fun setData(data: ArrayList<PayViewModel.PaySelectBean>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pay_select, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item:View):RecyclerView.ViewHolder(item){
        private val pay_select_parent = item.findViewById<ConstraintLayout>(R.id.pay_select_parent)
        private val pay_select_icon = item.findViewById<ImageView>(R.id.pay_select_icon)
        private val pay_select_title = item.findViewById<TextView>(R.id.pay_select_title)
        private val pay_select_yebz = item.findViewById<TextView>(R.id.pay_select_yebz)
        private val pay_select_select = item.findViewById<CheckBox>(R.id.pay_select_select)

        init {
            // layoutPosition is read at click time, so the handler targets the row the holder
            // currently shows.
            pay_select_select.setOnClickListener { singleSelect(layoutPosition) }
            pay_select_parent.setOnClickListener { singleSelect(layoutPosition) }
        }

        fun bindData(data: PayViewModel.PaySelectBean) {
            pay_select_icon.setImageResource(data.icon)
            pay_select_title.text = data.title
            // Unselectable rows show the yebz label instead of a checkbox, and their isChecked
            // state is left untouched.
            if (data.selectable){
                pay_select_yebz.visibility = View.GONE
                pay_select_select.visibility = View.VISIBLE

                pay_select_select.isChecked = data.isSelect
            }else{
                pay_select_yebz.visibility = View.VISIBLE
                pay_select_select.visibility = View.GONE
            }
        }

        /**
         * Example with the view model's list: tapping index 2 sets isSelect true for index 2 and
         * false for 0, 1 and 3, while tapping index 1 (not selectable) returns with nothing
         * changed.
         */
        fun singleSelect(position: Int) {
            if (!mDatas[position].selectable)
                return

            mDatas.forEachIndexed { index, data ->
                run {
                    data.isSelect = index == position
                }
            }
            // Every row is rebound because the row that was checked before may be anywhere. The
            // rebind also re-checks a box the widget toggled off when the user tapped it while it
            // was already selected.
            notifyDataSetChanged()
        }
    }
}
