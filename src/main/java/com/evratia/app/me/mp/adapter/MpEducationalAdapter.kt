/*
 * Shows education entries as RecyclerView rows, each with a name, a start and end date, a school
 * picture and a level label. setData replaces the whole backing list and redraws every row.
 * onCreateViewHolder stores the parent's Context, and bindData later passes it to Glide, so
 * binding relies on at least one holder having been created first. Timestamps are read as seconds
 * and formatted through DateManager.
 */
package com.evratia.app.me.mp.adapter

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
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.userinfo.UserBackgroundEducation

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpEducationalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter: setData copies the caller's entries into this list, so later adding to
     * or removing from the caller's list does not change what is shown.
     */
    private val mDatas = ArrayList<UserBackgroundEducation.Lists>()
    private lateinit var context: Context

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<UserBackgroundEducation.Lists>?) {
        // Clearing first means a null argument empties the list rather than keeping the old rows.
        mDatas.clear()
        data?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_educational, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val mp_image_icon = item.findViewById<ImageView>(me.calvitra.app.R.id.mp_image_icon)
        private val mp_ed_title = item.findViewById<TextView>(me.calvitra.app.R.id.mp_ed_title)
        private val mp_stop_ed_data = item.findViewById<TextView>(me.calvitra.app.R.id.mp_stop_ed_data)
        private val mp_start_ed_data = item.findViewById<TextView>(me.calvitra.app.R.id.mp_start_ed_data)
        private val mp_ed_xl = item.findViewById<TextView>(me.calvitra.app.R.id.mp_ed_xl)

        fun bindData(data: UserBackgroundEducation.Lists)  {
            mp_ed_title.text = data.name
            // Seconds are multiplied by 1000 to get milliseconds, and dashes in the formatted date
            // become dots. The trailing dash is always appended, so a null start time shows only
            // "-", and a set one shows the dotted date followed by "-".
            mp_start_ed_data.text =
                data.start_time?.times(1000L)?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".") }.orEmpty() + "-"
            // Same conversion without the trailing dash; a null stop time leaves this text null.
            mp_stop_ed_data.text =
                data.stop_time?.times(1000L)?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".") }
            mp_image_icon.setImageResource(R.mipmap.ic_training_experience)
            // The fixed icon set just above is in place first; Glide then loads the file base URL
            // joined with the school's pic path into the same view.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.school?.pic).into(mp_image_icon)
            // Codes 1 through 8 map to fixed level labels; any other value, including null, gives
            // empty text.
            mp_ed_xl.text = when (data.education) {
                1 -> "小学"
                2 -> "初中"
                3 -> "高中"
                4 -> "中专"
                5 -> "大专"
                6 -> "本科"
                7 -> "硕士"
                8 -> "博士"
                else -> ""
            }
        }
    }
}
