/*
 * Turns a list of MyPromotionModel.IncomeBean records into rows of item_income_breakdown, one row
 * per record. setData or addData change the list and redraw every row. onCreateViewHolder inflates
 * a row, and MyItemHolder copies five text fields of a bean into its TextViews when the row is
 * bound.
 */
package com.evratia.app.me.promotion_revenue.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.promotion_revenue.MyPromotionModel

class IncomebreakdownAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDatas: ArrayList<MyPromotionModel.IncomeBean> = arrayListOf()
    private lateinit var context: Context

    /**
     * Keeps the caller's list by reference, not as a copy, so changes made to it elsewhere appear
     * on screen only after another notify call.
     */
    fun setData(datas: ArrayList<MyPromotionModel.IncomeBean>) {
        this.mDatas = datas
        notifyDataSetChanged()
    }

    /**
     * Appends to the current list, which after setData is the caller's own list, and redraws every
     * row rather than only the new one.
     */
    fun addData(data: MyPromotionModel.IncomeBean) {
        this.mDatas.add(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_income_breakdown, parent, false)
        return MyItemHolder(inflate)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This adapter has one view type, and onCreateViewHolder returns only MyItemHolder, so
        // this cast holds.
        val itemHolder = holder as MyItemHolder
        itemHolder.bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val income_sy = item.findViewById<TextView>(R.id.income_sy)
        private val income_money = item.findViewById<TextView>(R.id.income_money)
        private val income_time = item.findViewById<TextView>(R.id.income_time)
        private val income_phone = item.findViewById<TextView>(R.id.income_phone)
        private val income_title = item.findViewById<TextView>(R.id.income_title)
        fun bindData(data: MyPromotionModel.IncomeBean) {
            income_title.text = data.title
            income_phone.text = data.phone
            income_time.text = data.time
            income_money.text = data.money
            income_sy.text = data.sy
        }
    }

}
