/*
 * Shows VIP purchase plans as a single-select list. The shared index `currentSelect` decides which
 * row gets `bg[0]`; all other rows get `bg[1]`. The `select` callback receives the index and plan
 * both after each `setData` and after each row click. `getCurrentData` reads the same index, so it
 * and the callback always agree on the chosen plan.
 */
package com.evratia.app.me.vip_center.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.vip.VipSelectData

class VipSelectAdapter(val select: (Int, VipSelectData?)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * `setData` clears this list and copies into it, so the caller's list object is never held.
     */
    private var mDatas = ArrayList<VipSelectData>()
    private val bg: Array<Int> = arrayOf(R.drawable.shape_edge, R.drawable.shape_edge_gray)
    /**
     * `setData` does not reset this; e.g. with index 3 and a new list of 2 plans, `getOrNull(3)`
     * gives null to both the callback and `getCurrentData`.
     */
    var currentSelect = 0

    fun setData(data: List<VipSelectData>?){
        mDatas.clear()
        if(data != null)mDatas.addAll(data)
        notifyDataSetChanged()
        // This also fires for null or empty data, passing a null plan so the listener can clear
        // its display.
        select.invoke(currentSelect, mDatas.getOrNull(currentSelect))
    }

    fun getCurrentData(): VipSelectData? {
        // Gives null for an empty list or an index past its end.
        return if(mDatas.size <= 0) null else mDatas.getOrNull(currentSelect)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_select, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recyclerHolder = holder as RecyclerHolder
        val data = mDatas[position]
        recyclerHolder.bindData(data)
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item){
        private val vip_select_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.vip_select_parent)
        private val vip_select_title: TextView = item.findViewById(me.calvitra.app.R.id.vip_select_title)
        private val vip_select_old_price: TextView = item.findViewById(me.calvitra.app.R.id.vip_select_old_price)
        private val vip_select_price: TextView = item.findViewById(me.calvitra.app.R.id.vip_select_price)
        private val vip_select_until_price: TextView = item.findViewById(me.calvitra.app.R.id.vip_select_until_price)

        init {
            // The assignment replaces the paint's flags with strike-through alone rather than
            // adding it to them.
            vip_select_old_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            vip_select_parent.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Rebinding every row lets the previously selected row drop its highlight as
                    // well.
                    currentSelect = layoutPosition
                    notifyDataSetChanged()
                    select.invoke(layoutPosition, mDatas[layoutPosition])
                }
            })

        }

        fun bindData(data: VipSelectData){
            if(currentSelect == layoutPosition){
                vip_select_parent.setBackgroundResource(bg[0])
            }else{
                vip_select_parent.setBackgroundResource(bg[1])
            }
            // A null price shows as "0"; the other nullable fields fall back to 0 inside their
            // templates.
            vip_select_price.text = data.price ?: "0"
            vip_select_old_price.text = "￥${data.original_price ?: 0}"
            vip_select_until_price.text = "低至￥${data.unit_price ?: 0}/天"
            // The unit comes from `type`: 1, 2 and 3 each have their own unit, and any other
            // value, including null, gets a fourth; e.g. num 3 with type 1 yields "3月VIP会员".
            vip_select_title.text = "${data.num ?: 0}${
                when(data.type){
                    1 -> "月"
                    2 -> "年"
                    3 -> "周"
                    else -> "日"
                }
            }VIP会员"

        }

    }
}
