/*
 * Lists work-experience entries in a RecyclerView, each row showing position, company name and a
 * start and stop date. setData replaces the whole list, rows bind from mDatas by position, and a
 * tap on a row's container passes its layout position and entry to the constructor's listener.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserWorkExperience

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpWorkexperienceAdapter(val listener: (Int, UserWorkExperience.Lists) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    var mDatas: ArrayList<UserWorkExperience.Lists> = arrayListOf()
    /**
     * Copies the given entries into mDatas; null leaves the list empty, and every row is then
     * redrawn.
     */
    fun setData(data: List<UserWorkExperience.Lists>?) {
        mDatas.clear()
        data?.let {
            mDatas.addAll(it)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_work_experience, parent, false)
        return MyItemHolder(inflate)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val company_title = item.findViewById<TextView>(R.id.company_title)
        private val company_position = item.findViewById<TextView>(R.id.company_position)
        private val start_wk_time = item.findViewById<TextView>(R.id.start_wk_time)
        private val stop_wk_time = item.findViewById<TextView>(R.id.stop_wk_time)
        private val about_select_parent = item.findViewById<ConstraintLayout>(R.id.about_select_parent)

        /**
         * Wired once per holder; the entry is read from mDatas at click time, so a recycled holder
         * reports whatever it currently shows.
         */
        init {
            about_select_parent.setOnClickListener {
                listener(this.layoutPosition, mDatas[layoutPosition])
            }
        }

        fun bindData(data: UserWorkExperience.Lists) {
            company_position.text = data.position
            company_title.text = data.name
            // Times are seconds, scaled to milliseconds (1600000000 becomes 1600000000000) before
            // formatting, with dashes in the result turned into dots; the trailing dash makes this
            // the left half of a range, and it is just "-" when start_time is null.
            start_wk_time.text = buildString {
                append(
                    data.start_time?.times(1000L)?.let {
                        DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".")
                    } ?: ""
                )
                append("-")
            }
            // A null stop_time leaves this field empty, so the range stays open.
            stop_wk_time.text = data.stop_time?.times(1000L)?.let {
                DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".")
            } ?: ""
        }
    }

}
