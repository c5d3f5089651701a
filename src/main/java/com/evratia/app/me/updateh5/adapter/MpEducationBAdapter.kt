/*
 * Lists education entries with a title and a start and end date, and reports taps on a row to the
 * caller. setData copies the given list into the adapter's list. Each MyItemHolder binds one
 * entry. On a tap of its row container, it passes the current position and that entry to the
 * listener.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserBackgroundEducation

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpEducationBAdapter (
    val listener: (Int, UserBackgroundEducation.Lists)->Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas = ArrayList<UserBackgroundEducation.Lists>()
    private lateinit var context: Context

    /**
     * A null list leaves the adapter with no rows.
     */
    fun setData(data: List<UserBackgroundEducation.Lists>?){
        mDatas.clear()
        if (data != null) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_education_experience, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val image_icon: ImageView = item.findViewById(me.calvitra.app.R.id.image_icon)
        private val ed_title: TextView = item.findViewById(me.calvitra.app.R.id.ed_title)
        private val stop_ed_data: TextView = item.findViewById(me.calvitra.app.R.id.stop_ed_data)
        private val start_ed_data: TextView = item.findViewById(me.calvitra.app.R.id.start_ed_data)
        private val about_select_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.about_select_parent)

        /**
         * Registered once per holder; the position is looked up in mDatas at tap time, so the
         * reported item matches the row being shown.
         */
        init {
            about_select_parent.setOnClickListener { listener(layoutPosition, mDatas[layoutPosition]) }
        }

        /**
         * Each time is multiplied by 1000 before timestamp2Date, e.g. 1600000000 becomes
         * 1600000000000. The start text always ends in '-', so with a null start_time the row
         * shows only '-' before the stop date.
         */
        fun bindData(data: UserBackgroundEducation.Lists) {
            ed_title.text = data.name
            // times are in seconds; shown as dates with '.' separators
            start_ed_data.text =  "${data.start_time?.times(1000)?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".") } ?: ""}-"
            // A null stop_time sets null text, which a TextView shows as empty.
            stop_ed_data.text =  data.stop_time?.times(1000)?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it).replace("-", ".") }
        }
    }
}
