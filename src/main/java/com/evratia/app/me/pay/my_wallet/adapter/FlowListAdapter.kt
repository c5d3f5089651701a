/*
 * Shows wallet transaction entries in the item_flow layout: a local icon chosen by entry type,
 * title, description, time text, signed amount and a status badge. Loading works as in the
 * withdrawal list: setData replaces, addData appends, both drop null entries and redraw
 * everything, and currentPage and isRefresh are paging state kept for the caller. Unlike the
 * withdrawal list, the time is shown as delivered and the icon is a bundled resource picked by
 * getFlowIcon.
 */
package com.evratia.app.me.pay.my_wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.net.bean.wallet.FlowList
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import me.calvitra.lib_core_ktx.getDp

/**
 * 流水
 */
class FlowListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mDatas = ArrayList<FlowList.Lists>()

    var currentPage = 1
    var isRefresh = true

    fun setData(data: List<FlowList.Lists?>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<FlowList.Lists?>?) {
        // A null list adds nothing but still triggers a full redraw.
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

    private lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Overwritten on every holder creation; bindData passes it to Glide.
        context = parent.context
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_flow, parent, false))
    }

    override fun getItemCount() = mDatas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    /**
     * Only status 2 gets a distinct tint; 1, 3 and 4 change only the label, and null or any other
     * status keeps that same tint with an empty label, so the badge still draws as a blank shape.
     */
    private fun setStatus(flowStatus: TextView?, status: Int?) {
        val model = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, getDp(3).toFloat())
        val drawable = MaterialShapeDrawable(model.build())
        when(status) {
            2 -> { drawable.setTint(0xFF07C160.toInt()); flowStatus?.background = drawable; flowStatus?.text = "成功" }
            1 -> { drawable.setTint(0xFFFF976A.toInt()); flowStatus?.background = drawable; flowStatus?.text = "待付款" }
            3 -> { drawable.setTint(0xFFFF976A.toInt()); flowStatus?.background = drawable; flowStatus?.text = "已驳回" }
            4 -> { drawable.setTint(0xFFFF976A.toInt()); flowStatus?.background = drawable; flowStatus?.text = "处理中" }
            else -> { drawable.setTint(0xFFFF976A.toInt()); flowStatus?.background = drawable; flowStatus?.text = "" }
        }
    }

    /**
     * 流水类型对应的图标
     */
    @DrawableRes
    private fun getFlowIcon(type: Int?): Int {
        // Types 1 and 3 share one icon; null and any unlisted type fall to the order icon.
        return when(type) {
            0 -> R.mipmap.pic_flow_balance
            1, 3 -> R.mipmap.pic_flow_cl
            2 -> R.mipmap.pic_flow_red
            4 -> R.mipmap.pic_flow_wechat
            5 -> R.mipmap.pic_flow_alipay
            else -> R.mipmap.pic_flow_order
        }
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val flow_pic = item.findViewById<ImageView>(me.calvitra.app.R.id.flow_pic)
        private val flow_title = item.findViewById<TextView>(me.calvitra.app.R.id.flow_title)
        private val flow_content = item.findViewById<TextView>(me.calvitra.app.R.id.flow_content)
        private val flow_status = item.findViewById<TextView>(me.calvitra.app.R.id.flow_status)
        private val flow_time = item.findViewById<TextView>(me.calvitra.app.R.id.flow_time)
        private val flow_money = item.findViewById<TextView>(me.calvitra.app.R.id.flow_money)

        fun bindData(data: FlowList.Lists) {
            Glide.with(context).load(getFlowIcon(data.types)).into(flow_pic)
            flow_title.text = data.title ?: ""
            flow_content.text = data.descs ?: ""
            // addtime is shown exactly as received with no conversion; null gives an empty time.
            flow_time.text = data.addtime ?: ""
            setStatus(flow_status, data.status)
            // Amounts already starting with "-" are shown unchanged and anything else gets a "+",
            // so "12.50" becomes "+12.50" and a null amount becomes "+0".
            flow_money.text = if (data.amount?.startsWith("-") == true) data.amount else "+${data.amount ?: 0}"
        }
    }
}
