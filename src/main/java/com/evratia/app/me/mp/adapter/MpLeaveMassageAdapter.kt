/*
 * Displays message rows with an avatar, nickname, update time, content and like count, and lets
 * the user toggle a like in place. setData clears the list and then delegates to addData, so both
 * paths append and redraw every row. currentPage and isRefresh are paging state that the caller
 * advances with addPage and restores with reset; the adapter itself never reads them. A click on
 * the like icon updates the held item and the row directly, then reports the position, the item
 * and the new state through the callback registered with setCallabck.
 */
package com.evratia.app.me.mp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.userinfo.UserLeaveMaddageList
import com.google.android.material.imageview.ShapeableImageView

import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule

class MpLeaveMassageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas = ArrayList<UserLeaveMaddageList.Lists>()
    /**
     * Starts at 1, and reset returns it here; addPage raises it by one per call.
     */
    var currentPage = 1
    var isRefresh = true
    /**
     * Null until setCallabck is called; clicks before then still change the row but report
     * nothing.
     */
    private var callbak: OnLeaveCallback? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<UserLeaveMaddageList.Lists>?) {
        // Clearing before addData makes this a replace, while addData alone appends a further
        // page.
        mDatas.clear()
        addData(data)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: ArrayList<UserLeaveMaddageList.Lists>?) {
        // A null list adds nothing but still triggers a full redraw.
        mDatas.addAll(data.orEmpty())
        notifyDataSetChanged()
    }

    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    fun addPage() {
        currentPage += 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mp_leave_massage, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    fun setCallabck(callbak: OnLeaveCallback) {
        this.callbak = callbak
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val leave_icon = item.findViewById<ShapeableImageView>(me.calvitra.app.R.id.leave_icon)
        private val leave_title = item.findViewById<TextView>(me.calvitra.app.R.id.leave_title)
        private val leave_time = item.findViewById<TextView>(me.calvitra.app.R.id.leave_time)
        private val leave_content = item.findViewById<TextView>(me.calvitra.app.R.id.leave_content)
        val leave_look_icon = item.findViewById<ImageView>(me.calvitra.app.R.id.leave_look_icon)
        val leave_look_num = item.findViewById<TextView>(me.calvitra.app.R.id.leave_look_num)

        fun bindData(data: UserLeaveMaddageList.Lists) {
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.head_pic).apply(getGlideOptionsHeader()).into(leave_icon)
            leave_title.text = data.nickname
            // Seconds become milliseconds and are shown as date and time; a null update time gives
            // empty text.
            leave_time.text = (data.update_time?.times(1000L))?.let { DateManager.getInstance().timestamp2Date(FormatRule.DateAndTime, it) } ?: ""
            leave_content.text = data.content
            leave_look_num.text = data.num?.toString() ?: ""
            leave_look_num.text = data.num?.toString() ?: ""
            // Only is_like equal to 1 counts as liked; 0, null or any other value shows the
            // unliked icon.
            if (data.is_like == 1) leave_look_icon.setImageResource(R.mipmap.icon_home_like) else leave_look_icon.setImageResource(R.mipmap.icon_home_unlike)
        }

        init {
            // Set once per holder. It reads layoutPosition at click time, so it acts on whichever
            // item the recycled holder shows at that moment.
            leave_look_icon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Any value other than 1 is treated as not liked, so a click sets it to 1 and
                    // adds one to the count: 4 becomes 5, and null becomes 1.
                    if (mDatas[layoutPosition].is_like != 1) {
                        mDatas[layoutPosition].is_like = 1;
                        leave_look_icon.setImageResource(R.mipmap.icon_home_like);
                        mDatas[layoutPosition].num = (mDatas[layoutPosition].num ?: 0) + 1;
                        leave_look_num.text = mDatas[layoutPosition].num?.toString() ?: ""
                        callbak?.sendLeavaLikeData(layoutPosition, mDatas[layoutPosition], true)
                    } else {
                        // Unliking sets 0 and subtracts one, treating a null count as 0.
                        mDatas[layoutPosition].is_like = 0;
                        leave_look_icon.setImageResource(R.mipmap.icon_home_unlike);
                        mDatas[layoutPosition].num = (mDatas[layoutPosition].num ?: 0) - 1;
                        leave_look_num.text = mDatas[layoutPosition].num?.toString() ?: ""
                        callbak?.sendLeavaLikeData(layoutPosition, mDatas[layoutPosition], false)
                        Log.e("TAG", ": ${mDatas[layoutPosition].num}")
                    }
                }
            })
        }
    }

    /**
     * Implemented by the host to receive like toggles; islike is true when the item was just liked
     * and false when it was just unliked.
     */
    interface OnLeaveCallback {
        fun sendLeavaLikeData(position: Int, data: UserLeaveMaddageList.Lists, islike: Boolean)
    }
}
