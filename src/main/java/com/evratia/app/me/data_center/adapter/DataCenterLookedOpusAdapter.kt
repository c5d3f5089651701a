/*
 * Shows a list of visitors who viewed the album, each with an avatar, a name, a fixed message and
 * a visit time, under date headers shared by consecutive rows with the same date. setData and
 * addData load mDatas and refresh everything, and each holder reads mDatas by its layout position
 * when binding and on click. A tap, for VIP users only, opens a web page keyed by the row's
 * unionid. currentPage and isRefresh hold paging state for the caller, changed here only by reset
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
import com.evratia.main.net.bean.datecenter.DataCenterLookedOpus
import com.evratia.main.widget.CLTWebViewActivity

import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible

class DataCenterLookedOpusAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned in onCreateViewHolder, which RecyclerView calls before any bind, so bindData and
     * the click handler can rely on it.
     */
    private lateinit var context: Context
    /**
     * Rows in display order; after changing it directly a notify call is needed.
     */
    val mDatas = mutableListOf<DataCenterLookedOpus.Lists.Children>()
    /**
     * Clears first, so passing null empties the list; addData then refreshes.
     */
    fun setData(data: List<DataCenterLookedOpus.Lists.Children>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<DataCenterLookedOpus.Lists.Children?>?) {
        // filterNotNull removes null rows; a null list returns from also without adding, but
        // notifyDataSetChanged below still runs.
        data?.filterNotNull().also {
            mDatas.addAll(it ?: return@also)
        }
        notifyDataSetChanged()
    }

    /**
     * Current page for the caller's requests; reset puts it back to 1 and addPage raises it by
     * one.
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
            LayoutInflater.from(parent.context).inflate(R.layout.item_data_center_look, parent, false)
        )
    }

    override fun getItemCount(): Int = mDatas.size
    /**
     * Safe cast only because RecyclerHolder is the single holder type created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val data_center_date_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.data_center_date_parent)
        private val data_center_date: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date)
        private val data_center_date_line: View = item.findViewById(me.calvitra.app.R.id.data_center_date_line)
        private val data_center_date_pic: ImageView = item.findViewById(me.calvitra.app.R.id.data_center_date_pic)
        private val data_center_date_title: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date_title)
        private val data_center_date_content: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date_content)
        private val data_center_date_time: TextView = item.findViewById(me.calvitra.app.R.id.data_center_date_time)
        private val data_center_detail: TextView = item.findViewById(me.calvitra.app.R.id.data_center_detail)
        init {
            data_center_date_parent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Non-VIP users get no action; unionid is read from mDatas at the holder's
                    // layoutPosition when the tap happens.
                    if (!CLTUserInfo.isVip()) return
                    val unionid = mDatas[layoutPosition].unionid
                    CLTWebViewActivity.start(
                        context,
                        "https://card.example/checkNameCard?userId=" + unionid + "&token=" + CLTUserInfo.getToken()
                    )
                }
            })
            // Evaluated once when the holder is built; later binds leave this view as it is.
            if (!CLTUserInfo.isVip()) {
                data_center_detail.visibility = View.GONE
            }
        }

        /**
         * Name falls back to nickname when empty or null, the message text is the same for every
         * row, and visittime in seconds is scaled to milliseconds with null read as 0.
         */
        fun bindData(data: DataCenterLookedOpus.Lists.Children) {
            // Sets the date header for this row before the content fields are filled.
            visibleTime()
            // The avatar URL is the file base URL followed by head_pic.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.head_pic).apply(getGlideOptionsHeader()).into(data_center_date_pic)
            // 名称
            data_center_date_title.text = if (TextUtils.isEmpty(data.name)) data.nickname?:"" else data.name
            // 固定
            data_center_date_content.text = "查看了您的相册"
            // 时间
            data_center_date_time.text = DateManager.getInstance().timestamp2Date(FormatRule.Time, (data.visittime ?: 0L) * 1000)
        }

        private fun visibleTime() { // 同一天的数据只显示一次时间
            // The first row shows its date header without the divider line, as nothing sits above
            // it; layoutPosition is used here, not the bind position.
            if (layoutPosition == 0) {
                data_center_date.text = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].visittime?:0L) * 1000)
                visible(data_center_date)
                gone(data_center_date_line)
            } else {
                // Visit times are seconds scaled to milliseconds, with null read as 0. Equal
                // formatted dates hide both header and line.
                val previous = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition - 1].visittime?:0L) * 1000)
                val current = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].visittime?:0L) * 1000)
                // Example: rows at 5000 s and 5030 s give 5,000,000 and 5,030,000 ms; matching
                // date strings hide this row's header, so the group shows only the first row's
                // date. This needs same-date rows to be adjacent in mDatas.
                if (previous == current) {
                    gone(data_center_date, data_center_date_line)
                } else {
                    visible(data_center_date, data_center_date_line)
                }
                // Written in both cases, so the header text is right whenever a later bind shows
                // it.
                data_center_date.text = DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].visittime?:0L) * 1000)
            }
        }
    }
}
