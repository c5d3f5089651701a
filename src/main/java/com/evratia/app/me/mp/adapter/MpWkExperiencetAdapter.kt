/*
 * Lists work experience entries with a job title, a company name and a start and end date. setData
 * replaces the adapter's list and redraws all rows. bindData formats the stored timestamps into
 * dotted dates with DateManager.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserWorkExperience
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpWkExperiencetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context? = null
    private var mDatas = ArrayList<UserWorkExperience.Lists>()

    fun setData(data: List<UserWorkExperience.Lists>?) {
        mDatas.clear()
        // A null or empty input clears the rows rather than keeping the previous ones.
        if (!data.isNullOrEmpty()) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wkexperience, parent, false))
    }

    override fun getItemCount() = mDatas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as MyItemHolder).bindData(mDatas[position])
    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val mp_image = item.findViewById<ImageView>(R.id.mp_image)
        private val mp_job_title = item.findViewById<TextView>(R.id.mp_job_title)
        private val mp_text_company = item.findViewById<TextView>(R.id.mp_text_company)
        private val mp_start_wk_time = item.findViewById<TextView>(R.id.mp_start_wk_time)
        private val mp_stop_wk_time = item.findViewById<TextView>(R.id.mp_stop_wk_time)

        fun bindData(data: UserWorkExperience.Lists) {
            with(data) {
                // Inside with(data) this position is the entry's own text field, not the holder's
                // adapter position.
                mp_job_title.text = position
                mp_text_company.text = name
                // The seconds value is scaled to milliseconds, and the date's dashes become dots.
                // A dash is always appended, so a missing start shows "-".
                mp_start_wk_time.text = StringBuilder().append(data.start_time?.toLong()?.times(1000)?.let {
                    DateManager.getInstance().timestamp2Date(FormatRule.Date, it)
                        .replace("-", ".")
                } ?: "").append("-").toString()
                // Unlike the start date, a missing stop_time gives an empty string and no dash is
                // added.
                mp_stop_wk_time.text = StringBuilder().append(data.stop_time?.toLong()?.times(1000)?.let {
                    DateManager.getInstance().timestamp2Date(FormatRule.Date, it)
                        .replace("-", ".")
                } ?: "").toString()
            }

        }
    }

}
