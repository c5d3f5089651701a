/*
 * Shows withdrawal records as rows of the item_flow layout, each with a bank icon, title, message,
 * formatted time, amount and a tinted status badge. Callers use setData for a fresh load or
 * addData for the next page, and both redraw the whole list. currentPage and isRefresh are paging
 * state kept for the caller and are not read by the adapter itself. The context captured in
 * onCreateViewHolder is what the inner holder passes to Glide; binding only ever sees holders this
 * adapter created, so it is set by then.
 */
package com.evratia.app.me.pay.my_wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.net.bean.wallet.EnchashmentList
import com.evratia.main.widget.CLTUtils
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import me.calvitra.lib_base.utils.getGlideOptions
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.getDp

/**
 * 提现记录
 */
class EncashmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only non-null records, because null entries are filtered out in addData before they
     * reach this list.
     */
    private val mDatas = ArrayList<EnchashmentList.Lists>()

    var currentPage = 1
    var isRefresh = true

    /**
     * Replaces the list: clearing first means a null or empty argument leaves the list empty, and
     * it is still redrawn.
     */
    fun setData(data: List<EnchashmentList.Lists?>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<EnchashmentList.Lists?>?) {
        // A null list adds nothing, and null elements are dropped so bindData never receives a
        // null record.
        data?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Returns paging to page 1 and marks the next load as a refresh; the rows stay as they are
     * until setData is called.
     */
    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    fun addPage() {
        currentPage++
    }

    private lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Overwritten on every holder creation; the inner holder reads it when binding.
        context = parent.context
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_flow, parent, false))
    }

    override fun getItemCount() = mDatas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    /**
     * Builds a fresh badge with 3dp rounded corners on every bind; statuses 1, 2 and 3 each get
     * their own tint and label, while null or any other value falls to the "处理中" label.
     */
    private fun setStatus(flowStatus: TextView?, status: Int?, type: Int?) {
        val model = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, getDp(3).toFloat())
        val drawable = MaterialShapeDrawable(model.build())
        when(status) {
            1 -> { drawable.setTint(0xFF969799.toInt()); flowStatus?.background = drawable; flowStatus?.text = "待审核" }
            2 -> { drawable.setTint(0xFF07C160.toInt()); flowStatus?.background = drawable; flowStatus?.text = "已到账" }
            3 -> { drawable.setTint(0xFFEE0A25.toInt()); flowStatus?.background = drawable; flowStatus?.text = "已驳回" }
            else -> { drawable.setTint(0xFFFF976A.toInt()); flowStatus?.background = drawable; flowStatus?.text = "处理中" }
        }
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val flow_pic = item.findViewById<ImageView>(me.calvitra.app.R.id.flow_pic)
        private val flow_title = item.findViewById<TextView>(me.calvitra.app.R.id.flow_title)
        private val flow_content = item.findViewById<TextView>(me.calvitra.app.R.id.flow_content)
        private val flow_status = item.findViewById<TextView>(me.calvitra.app.R.id.flow_status)
        private val flow_time = item.findViewById<TextView>(me.calvitra.app.R.id.flow_time)
        private val flow_money = item.findViewById<TextView>(me.calvitra.app.R.id.flow_money)
        private val flow_parent = item.findViewById<ConstraintLayout>(me.calvitra.app.R.id.flow_parent)

        fun bindData(data: EnchashmentList.Lists) {
            Glide.with(context).load(CLTUtils.getBankIcon(data.acc_type)).apply(getGlideOptions()).into(flow_pic)
            flow_title.text = data.title ?: ""
            flow_content.text = data.msg ?: ""
            // addtime is treated as seconds and multiplied in Long arithmetic, so 1700000000
            // becomes 1700000000000 ms before formatting; a null time formats as the epoch.
            flow_time.text = DateManager.getInstance().timestamp2Date(FormatRule.DateAndTime, (data.addtime?: 0) * 1000L)
            setStatus(flow_status, data.status, data.acc_type)
            // A null amount shows "0"; otherwise the text is shown as received, with no sign or
            // formatting added.
            flow_money.text = data.money ?: "0"
        }
    }
}
