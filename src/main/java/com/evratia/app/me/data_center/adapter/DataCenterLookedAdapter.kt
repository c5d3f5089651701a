/*
 * Shows a list of visitor records, each with an avatar, a name, a view count, a source and a visit
 * time, and groups consecutive rows under one date header. setData and addData fill mDatas and
 * refresh the whole list, and the holders read mDatas by position both when binding and when
 * clicked. A tap opens a web page for the row's id, but only for VIP users. currentPage and
 * isRefresh are paging state kept for the caller, which the adapter itself changes only in reset
 * and addPage.
 */
package com.evratia.app.me.data_center.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.datecenter.DataCenterLooked
import com.evratia.main.widget.CLTWebViewActivity

import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible

class DataCenterLookedAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any holder binds or handles
     * a click; Glide and the page launch both need it.
     */
    private lateinit var context: Context
    /**
     * Backing list for every row; it is public and mutable, so an outside change must be followed
     * by a notify call to keep RecyclerView in step.
     */
    val mDatas = mutableListOf<DataCenterLooked.Lists.Children>()
    /**
     * A null or empty list leaves the adapter empty and still triggers a refresh through addData.
     */
    fun setData(data: List<DataCenterLooked.Lists.Children>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<DataCenterLooked.Lists.Children?>?) {
        // Null entries are dropped, and a null list skips addAll through the labelled return while
        // the refresh below still runs; for example [a, null, b] appends two rows.
        data?.filterNotNull().also {
            mDatas.addAll(it ?: return@also)
        }
        notifyDataSetChanged()
    }

    /**
     * Page number for the caller's loading, starting at 1; the adapter loads nothing itself.
     */
    var currentPage = 1
    var isRefresh = true
    fun reset() { // 重置分页
        currentPage = 1
        isRefresh = true
    }

    fun addPage() {
        currentPage++
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return RecyclerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_data_center_looked, parent, false)
        )
    }

    override fun getItemCount(): Int = mDatas.size
    /**
     * The cast holds because onCreateViewHolder creates only RecyclerHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DataCenterLookedAdapter.RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val date_center_parent: ConstraintLayout =  item.findViewById(me.calvitra.app.R.id.data_center_date_parent)
        private val data_center_date: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date)
        private val data_center_pic: ImageView = item.findViewById(me.calvitra.app.R.id.data_center_date_pic)
        private val data_center_title: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date_title)
        private val data_center_content: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date_content)
        private val data_center_from: TextView = item.findViewById(me.calvitra.app.R.id.data_center_from)
        private val data_center_time: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date_time)
        private val data_center_date_line: View = item.findViewById(me.calvitra.app.R.id.data_center_date_line)
        private val data_center_detail: TextView = item.findViewById(me.calvitra.app.R.id.data_center_detail)
        init {
            date_center_parent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Taps from non-VIP users do nothing; the id is looked up at click time from
                    // the holder's current layoutPosition, not captured when binding.
                    if (!CLTUserInfo.isVip()) return
                    val id = mDatas[layoutPosition].id
                    CLTWebViewActivity.start(
                        context,
                        "https://card.example/checkNameCard?userId=" + id + "&token=" + CLTUserInfo.getToken()
                    )
                }
            })
            // Checked once per holder at creation; bindData does not touch this view, so a holder
            // keeps the visibility it got here.
            if (!CLTUserInfo.isVip()) {
                data_center_detail.visibility = View.GONE
            }
        }

        /**
         * Name falls back to nickname when it is null or empty, a null num shows 0, and route_path
         * gets a prefix when present, otherwise company_name or an empty string is shown.
         */
        fun bindData(data: DataCenterLooked.Lists.Children) {
            // Runs first so the date header and line are set for this row before the other fields.
            visibleTime()
            // head_pic is a path appended to the file base URL before loading.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.head_pic).apply(getGlideOptionsHeader()).into(data_center_pic)
            // 名称
            data_center_title.text = if (TextUtils.isEmpty(data.name)) data.nickname?:"" else data.name
            // 次数
            data_center_content.text = "查看了" + (data.num ?: 0) + "次您的名片网"
            // 来源
            data_center_from.text = if (!TextUtils.isEmpty(data.route_path)) "查看来源: " + data.route_path else data.company_name?:""
            // 时间
            data_center_time.text = DateManager.getInstance().timestamp2Date(FormatRule.Time, (data.visittime ?: 0L) * 1000)
        }

        private fun visibleTime() { // 同一天的数据只显示一次时间
            // Uses layoutPosition instead of the position given to onBindViewHolder; the first row
            // always shows its date but never the divider line, since no row sits above it.
            if (layoutPosition == 0) {
                data_center_date.text = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].visittime?:0L) * 1000)
                visible(data_center_date)
                gone(data_center_date_line)
            } else {
                // Compares the formatted dates of both visit times. visittime is in seconds, hence times
                // 1000. A null time counts as 0.
                val previous = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition - 1].visittime?:0L) * 1000)
                val current = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].visittime?:0L) * 1000)
                // Example: visit times of 1000 s and 1060 s become 1,000,000 and 1,060,000 ms; if
                // both format to the same date string, this row hides its header and line.
                // Grouping works only if mDatas keeps rows of the same date next to each other.
                if (previous == current) {
                    gone(data_center_date, data_center_date_line)
                } else {
                    visible(data_center_date, data_center_date_line)
                }
                // Set in both branches, so the text is current whenever a later bind makes the
                // header visible.
                data_center_date.text = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].visittime?:0L) * 1000)
            }
        }
    }
}
