/*
 * Lists the labels the user can pick from and styles each by its isSelect flag. Tapping an
 * unselected label marks it selected, redraws that row and reports it through select. This only
 * happens while fewer than six labels are selected; tapping a label that is already selected does
 * nothing. This adapter only ever sets the flag to true and never clears it.
 */
package com.evratia.app.me.update.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserSocialLable
import me.calvitra.lib_core_ktx.toast2

class UpdateLableAdapter(val select: (Int, UserSocialLable) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDatas = ArrayList<UserSocialLable>()
    private var context: Context? = null

    /**
     * Copies the items into the adapter's own list; null leaves it empty.
     */
    fun setData(data: List<UserSocialLable>?) {
        mDatas.clear()
        if (data != null)
            mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_mp_update_lable, parent, false)
        return MyItemHolder(rootView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDatas[position]
        (holder as MyItemHolder).bindData(data)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val update_mp_lables: TextView = item.findViewById(me.calvitra.app.R.id.update_mp_lables)

        fun bindData(data: UserSocialLable) {
            update_mp_lables.text = data.name?.trim()
            // Selected labels get the first text color and the select border drawable. Unselected
            // labels get the other color and the plain border.
            if (data.isSelect) {
                update_mp_lables.setTextColor(0xFF999999.toInt())
                update_mp_lables.setBackgroundResource(R.drawable.icon_me_mp_bqbroder_select)
            } else {
                update_mp_lables.setTextColor(0xFFFF6C00.toInt())
                update_mp_lables.setBackgroundResource(R.drawable.icon_me_mp_bqbroder)
            }
        }

        init {
            update_mp_lables.setOnClickListener {
                // A selected label ignores taps, so it cannot be reported twice.
                if (mDatas[layoutPosition].isSelect) return@setOnClickListener
                // Counts the selected labels across the whole list, not only the visible rows.
                val sum = ArrayList<UserSocialLable>()
                for (i in mDatas)
                    if (i.isSelect) sum.add(i)
                // With six labels already selected, another tap only shows the limit toast. With
                // five selected, the tap goes through and brings the total to six.
                if (sum.size >= 6) {
                    toast2("最多选择6个标签")
                    return@setOnClickListener
                }
                // The flag is set and the row redrawn before select runs, so the callback sees the
                // label already marked selected.
                mDatas[layoutPosition].isSelect = true
                notifyItemChanged(layoutPosition)
                select(layoutPosition, mDatas[layoutPosition])
            }
        }
    }
}
