/*
 * Lists professional certifications, with each row showing the certificate name and its start
 * date. setData copies the entries and redraws all rows. Each holder looks up its views once, and
 * bindData fills in the title and date text.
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
import com.evratia.main.net.bean.userinfo.UserProfessionalcertification

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

/**
 * @Description 专业认证
 */
class MpProfessionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var mDatas: ArrayList<UserProfessionalcertification.Lists> = ArrayList()

    /**
     * Passing null empties the list rather than throwing, and a copy is made so the caller's list
     * can change freely afterwards.
     */
    fun setData(data: List<UserProfessionalcertification.Lists>?) {
        mDatas.clear()
        if (data != null) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profession, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemholder = holder as MyItemHolder
        itemholder.bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val image_icon: ImageView = item.findViewById(R.id.image_icon)
        private val job_titles: TextView = item.findViewById(R.id.job_titles)
        private val pf_time: TextView = item.findViewById(R.id.pf_time)

        fun bindData(data: UserProfessionalcertification.Lists) {

            job_titles.text = data.name
            // The start time is multiplied by 1000, formatted through DateManager with the date
            // rule, and each '-' is swapped for '.'. If start_time is null the field gets an empty
            // string, so a recycled row shows no stale date.
            pf_time.text = data.start_time?.let {
                DateManager.getInstance()
                    .timestamp2Date(FormatRule.Date, it *1000).replace("-", ".")
            }?.toString() ?: ""

        }

    }

}
