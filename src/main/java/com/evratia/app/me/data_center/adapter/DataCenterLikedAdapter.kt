/*
 * Binds DataCenterLiked entries to RecyclerView rows that show an avatar, a display name, a fixed
 * content text and a time, with a date header above the first row of each day. Callers fill the
 * rows through setData or addData and keep their paging state in currentPage and isRefresh, which
 * the adapter only stores. Each holder reads the previous entry in mDatas to decide whether to
 * show the header. A tap from a VIP user opens a web page for that row's user_id.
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
import com.evratia.main.net.bean.datecenter.DataCenterLiked
import com.evratia.main.widget.CLTWebViewActivity
import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible

class DataCenterLikedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * Held in display order with nulls removed. visibleTime compares neighbouring entries, so day
     * grouping depends on callers passing entries sorted by addtime.
     */
    private val mDatas= ArrayList<DataCenterLiked.Lists.Children>()
    /**
     * The adapter never reads currentPage or isRefresh; it only changes them in reset and addPage.
     */
    var currentPage = 1
    var isRefresh = true

    /**
     * A null or empty list leaves the adapter empty, and addData still triggers the redraw.
     */
    fun setData(data: MutableList<DataCenterLiked.Lists.Children>?) {
        mDatas.clear()
        addData(data)
    }

    /**
     * notifyDataSetChanged runs even for null data, so every call rebinds all rows and recomputes
     * every date header.
     */
    fun addData(data: MutableList<DataCenterLiked.Lists.Children>?) {
        data?.let {
            val list = it.filterNotNull()
            mDatas.addAll(list)
        }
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
        // Set before any holder exists, so the lateinit field is ready by the time Glide or the
        // click handler uses it.
        context = parent.context
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_data_center_look, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size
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
            // VIP status is checked on each tap, and layoutPosition picks the row the view shows
            // at that moment.
            data_center_date_parent.setOnClickListener {
                if(!CLTUserInfo.isVip) return@setOnClickListener
                val userId = mDatas[layoutPosition].user_id
                CLTWebViewActivity.start(context,"https://cards.example/checkNameCard?userId="+userId+"&token="+CLTUserInfo.token)
            }

            // Checked once, when the holder is built; nothing here shows the label again later.
            if(!CLTUserInfo.isVip){
                data_center_detail.gone()
            }
        }
        fun bindData(data:DataCenterLiked.Lists.Children){
            visibleTime()
            Glide.with(context).load(CLTBaseUrlConfig.fileUrl+data.head_pic).apply(getGlideOptionsHeader()).into(data_center_date_pic)
            data_center_date_content.text = "点赞了您的名片"
            // addtime is in seconds and is scaled to milliseconds, e.g. 1600000000 becomes
            // 1600000000000; a null addtime formats as timestamp 0.
            data_center_date_time.text=DateManager.getInstance().timestamp2Date(FormatRule.Time, (data.addtime ?: 0L) *1000)
            // Uses name unless it is null or empty, then nickname, then an empty string.
            data_center_date_title.text=if (TextUtils.isEmpty(data.name)) data.nickname ?: "" else data.name
        }
        // The date header is shown only for the first item of each day
        private fun visibleTime(){
            when(layoutPosition){
                // The first row always shows its date and hides the divider line.
                0->{
                    data_center_date.text=DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].addtime ?: 0L) * 1000)
                    data_center_date.visible()
                    data_center_date_line.gone()
                }
                else->{
                    // Days are compared as formatted Date strings. If rows 3 and 4 format to the
                    // same day, row 4 hides both the header and the line; otherwise both are
                    // shown.
                    if(DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition-1].addtime ?: 0L) * 1000)
                        == DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].addtime ?: 0L) * 1000)) {
                        data_center_date.gone()
                        data_center_date_line.gone()
                    } else {
                        data_center_date.visible()
                        data_center_date_line.visible()
                    }
                    // Set in both branches so a recycled view never keeps another row's date.
                    data_center_date.text=DateManager.getInstance().timestamp2Date(FormatRule.Date, (mDatas[layoutPosition].addtime ?: 0L) * 1000)
                }
            }
        }
    }
}
