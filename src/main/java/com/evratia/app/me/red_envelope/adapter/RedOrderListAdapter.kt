/*
 * Lists red envelope orders, one row per order with a type icon, a title, a formatted time and an
 * amount with a plus sign. setData replaces the rows and addData appends a page; both drop null
 * entries and redraw the whole list. currentPage and isRefresh hold paging state for the caller:
 * reset returns to page 1 in refresh mode, and addPage moves on to the next page.
 */
package com.evratia.app.me.red_envelope.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.net.bean.wallet.RedOrderList
import com.evratia.main.widget.CLTUtils

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.getLong

class RedOrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private lateinit var context: Context
    private var mDatas = ArrayList<RedOrderList.Lists>()
    var currentPage = 1
    var isRefresh = true

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<RedOrderList.Lists>?) {
        // With a null argument the list stays empty, because addData adds nothing but still
        // notifies.
        mDatas.clear()
        addData(data)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: List<RedOrderList.Lists>?) {
        data?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    fun addPage() {
        currentPage++
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Glide in bindData needs this context. bindData runs only on holders made here, so the
        // lateinit field is always set by then.
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_read_order, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }


    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val red_order_pic: ImageView = item.findViewById(me.calvitra.app.R.id.red_order_pic)
        private val red_order_title: TextView = item.findViewById(me.calvitra.app.R.id.red_order_title)
        private val red_order_time: TextView = item.findViewById(me.calvitra.app.R.id.red_order_time)
        private val red_order_money: TextView = item.findViewById(me.calvitra.app.R.id.red_order_money)

        fun bindData(data: RedOrderList.Lists){

            Glide.with(context).load(CLTUtils.getRedOrderIcon(data.types)).into(red_order_pic)
            red_order_title.text = data.title

            // addtime is read as seconds and scaled to milliseconds, so 1600 becomes 1600000. A
            // null result falls back to 0 and formats the zero timestamp.
            red_order_time.text = DateManager.getInstance().timestamp2Date(FormatRule.DateAndTime, (data.addtime.getLong() ?: 0L ) * 1000)

            // A null amount shows as +0; any other value is printed unchanged after the plus sign,
            // so 5 gives +5.
            red_order_money.text = "+${data.money ?: 0}"
        }
    }

}
