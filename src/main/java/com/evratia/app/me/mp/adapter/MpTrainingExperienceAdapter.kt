/*
 * Lists training entries as a title plus a start and an end date. setData replaces the adapter's
 * list and redraws all rows. Each bind turns the stored timestamps into dotted dates through
 * DateManager.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserTrainingExperience
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpTrainingExperienceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context? = null
    private var mDatas = ArrayList<UserTrainingExperience.Lists>()

    fun setData(data: List<UserTrainingExperience.Lists>?) {
        mDatas.clear()
        // A null or empty input leaves the adapter with no rows instead of keeping the old ones.
        if (!data.isNullOrEmpty()) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_training, parent, false))
    }

    override fun getItemCount() = mDatas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as MyItemHolder).bindData(mDatas[position])

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val mp_tr_title = item.findViewById<TextView>(R.id.mp_tr_title)
        private val mp_stop_tr_data = item.findViewById<TextView>(R.id.mp_stop_tr_data)
        private val mp_start_tr_data = item.findViewById<TextView>(R.id.mp_start_tr_data)

        fun bindData(data: UserTrainingExperience.Lists) {
            with(data) {
                mp_tr_title.text = name
                // The timestamp is multiplied by 1000 before formatting, so it is read as seconds.
                // The dashes in the date become dots, for example 2020-05-01 becomes 2020.05.01. A
                // trailing dash is always appended, so a missing start time shows only "-".
                mp_start_tr_data.text =
                    StringBuilder().append(start_time?.toLong()?.times(1000)?.let {
                        DateManager.getInstance().timestamp2Date(FormatRule.Date, it)
                            .replace("-", ".")
                    } ?: "").append("-")
                        .toString()
                // When stop_time is null the text is set to null, which the TextView shows as
                // empty. The start text ends with a dash instead.
                mp_stop_tr_data.text = stop_time?.toLong()?.times(1000)?.let {
                    DateManager.getInstance().timestamp2Date(FormatRule.Date, it)
                        .replace("-", ".")
                }
            }
        }
    }
}
