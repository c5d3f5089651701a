/*
 * Turns MyPromotionModel.WithdrawalBean records into rows of item_withdrawal_details, one row per
 * record in list order. setData swaps in a list and addData grows it, each followed by a full
 * redraw. RecyclerView then calls onCreateViewHolder to inflate rows and onBindViewHolder to fill
 * them through MyItemHolder.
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

class WithdrawaldetailsAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDatas: ArrayList<MyPromotionModel.WithdrawalBean> = arrayListOf()
    private lateinit var context: Context

    /**
     * The given list is stored as is, so the adapter and the caller share one list;
     * WithdrawaldetailsActivity passes the model's list here.
     */
    fun setData(datas: ArrayList<MyPromotionModel.WithdrawalBean>) {
        this.mDatas = datas
        notifyDataSetChanged()
    }

    /**
     * notifyDataSetChanged rebinds all rows, even though only one item is added at the end.
     */
    fun addData(data: MyPromotionModel.WithdrawalBean) {
        this.mDatas.add(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_withdrawal_details, parent, false)
        return MyItemHolder(inflate)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, which builds only MyItemHolder, so this cast
        // does not throw.
        val itemHolder = holder as MyItemHolder
        itemHolder.bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val withdrawal_ts = item.findViewById<TextView>(R.id.withdrawal_ts)
        private val withdrawal_zt = item.findViewById<TextView>(R.id.withdrawal_zt)
        private val withdrawal_money = item.findViewById<TextView>(R.id.withdrawal_money)
        private val withdrawal_title = item.findViewById<TextView>(R.id.withdrawal_title)
        private val withdrawal_time = item.findViewById<TextView>(R.id.withdrawal_time)
        fun bindData(data: MyPromotionModel.WithdrawalBean) {
            // Each bean field goes to the view of the matching name, except tx, which is shown in
            // withdrawal_ts.
            withdrawal_time.text = data.time
            withdrawal_ts.text = data.tx
            withdrawal_zt.text = data.zt
            withdrawal_money.text = data.money
            withdrawal_title.text = data.title
        }
    }

}
