/*
 * Shows honour entries, each row with a name, a formatted start date and a flex-wrapped grid of
 * certificate images. setData copies the entries into mDatas and redraws the list.
 * onCreateViewHolder stores the parent's context, and bindData needs it for the nested
 * FlexboxLayoutManager, so rows are only bound after a holder has been created. Each bind gives
 * the row a fresh MpPhotoHonorAdapter filled with that entry's certificate_pic list.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserHonor
import com.google.android.flexbox.FlexboxLayoutManager

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

/**
 * @Description 荣誉证书
 */
class MpPersonalHonorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var mDatas: ArrayList<UserHonor.Lists> = ArrayList()

    private lateinit var photoadapter: MpPhotoHonorAdapter

    /**
     * A null list clears the rows instead of failing, and the entries are copied, so later changes
     * to the caller's list do not reach the adapter.
     */
    fun setData(data: List<UserHonor.Lists>?) {
        mDatas.clear()
        if (data != null) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.getContext();
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        val rootView: View = inflater.inflate(R.layout.item_personal_honor, parent, false)
        return MyItemHolder(rootView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemholder = holder as MyItemHolder
        itemholder.bindData(mDatas[position])
    }

    /**
     * 内部类
     */
    inner class MyItemHolder internal constructor(item: View) :
        RecyclerView.ViewHolder(item) {

        private val item_parent: ConstraintLayout = itemView.findViewById(R.id.item_parent)
        private val item_icon_rec: RecyclerView = itemView.findViewById(R.id.item_icon_rec)
        private val item_content: TextView = itemView.findViewById(R.id.item_content)
        private val item_date: TextView = itemView.findViewById(R.id.item_date)

        fun bindData(data: UserHonor.Lists) {

            // A new layout manager and adapter are attached on every bind, so a recycled row does
            // not keep the pictures of the entry it showed before.
            val layoutManager = FlexboxLayoutManager(context)
            item_icon_rec.setLayoutManager(layoutManager)
            photoadapter = MpPhotoHonorAdapter()
            item_icon_rec.setAdapter(photoadapter)

            photoadapter.setData(data.certificate_pic)

            item_content.setText(data?.name)
            // start_time is multiplied by 1000 before formatting, and each '-' in the result
            // becomes '.', so a result like a-b-c shows as a.b.c; a null start_time sets an empty
            // date so no stale text stays in a recycled row.
            item_date.setText(
                data?.start_time?.let { time ->
                    DateManager.getInstance()
                        .timestamp2Date(FormatRule.Date, time*1000).replace("-", ".")
                } ?: ""
            )

        }
    }

}
