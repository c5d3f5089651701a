/*
 * Lists professional certification entries, with each row showing a name and a start date, and
 * passes taps on a row to the caller along with its position and entry. setData replaces the list,
 * leaving it empty when given null, and then redraws it. Each holder wires its click listener
 * once, when it is created, and formats the start time whenever it is bound.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserProfessionalcertification

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpEducationRAdapter(val listener: (position: Int, data: UserProfessionalcertification.Lists) -> Unit) :androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Set on every onCreateViewHolder call. Nothing else in this class reads it.
     */
    private var context: Context? = null
    var mDatas: ArrayList<UserProfessionalcertification.Lists> = arrayListOf()

    /**
     * A null list empties the adapter rather than keeping the previous rows.
     */
    fun setData(data: List<UserProfessionalcertification.Lists>?) {
        mDatas.clear()
        if (data != null) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_professional_certification, parent,false)
        return MyItemHolder(itemView)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val myitemHolder = holder as MyItemHolder

        val datas = mDatas[position]

        myitemHolder.bindData(datas)
    }

    //-------------------------------ViewHolder----------------------------------------------------
    inner class MyItemHolder(item: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(item) {
        private val image_icon = item.findViewById<ImageView>(me.calvitra.app.R.id.image_icon)
        private val ed_title = item.findViewById<TextView>(me.calvitra.app.R.id.ed_title)
        private val start_ed_data = item.findViewById<TextView>(me.calvitra.app.R.id.start_ed_data)
        private val about_select_parent = item.findViewById<ConstraintLayout>(me.calvitra.app.R.id.about_select_parent)

        /**
         * The whole row container takes the tap, not just the text. The entry is looked up by its
         * position at the moment of the tap, so recycled holders report the entry they currently
         * show.
         */
        init {
            about_select_parent.setOnClickListener {
                listener.invoke(layoutPosition, mDatas[layoutPosition]!!)
            }
        }

        fun bindData(data: UserProfessionalcertification.Lists) {
            ed_title.text = data.name
            // start_time is in seconds
            start_ed_data.text = data.start_time?.let {
                // The value is multiplied by 1000 to get milliseconds, so 90 becomes 90000. It is
                // then formatted with the Date rule, and every dash in the result is replaced by a
                // dot. When start_time is null, orEmpty leaves the date text blank, so a recycled
                // row does not keep an old date.
                DateManager.getInstance().timestamp2Date(FormatRule.Date, it.times(1000)).replace("-", ".")
            }.orEmpty()
        }
    }
}
