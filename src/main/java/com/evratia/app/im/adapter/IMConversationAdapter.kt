/*
 * Holds the conversation rows for IMFragment and binds the avatar, title, last text, time and
 * unread badge. The fragment drives paging through currentPage, isRefresh, reset and addPage. It
 * also reads mDatas directly to locate a clicked row and calls unreadCount for the total.
 */
package com.evratia.app.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.im.IMGroupData
import com.google.android.material.imageview.ShapeableImageView
import me.calvitra.lib_base.utils.glideOptionsHeader
import me.calvitra.lib_core.date.DateManager

/** 互联: 会话列表, 点击一行回调 onClick(该行) */
class IMConversationAdapter(val onClick: (IMGroupData.Lists) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * Public so the owner can find a row's index. Null entries are filtered out before they are
     * added.
     */
    val mDatas = ArrayList<IMGroupData.Lists>()

    /**当前显示数据的页标*/
    var currentPage = 1
    /**
     * Stays true until the first page after a reset has been shown. IMFragment uses it to choose
     * between setData and addData.
     */
    var isRefresh: Boolean = true

    /**
     * Replacing goes through addData, so null filtering and the notify happen in one place.
     */
    fun setData(data: List<IMGroupData.Lists?>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<IMGroupData.Lists?>?) {
        data?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    fun addPage() {
        currentPage++
    }

    /** 所有会话的未读数之和 */
    fun unreadCount() = mDatas.sumOf { it.uncount ?: 0 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_im_conversation, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val header = item.findViewById<ShapeableImageView>(R.id.im_conversation_header)
        private val title = item.findViewById<TextView>(R.id.im_conversation_title)
        private val content = item.findViewById<TextView>(R.id.im_conversation_content)
        private val time = item.findViewById<TextView>(R.id.im_conversation_time)
        private val unread = item.findViewById<TextView>(R.id.im_conversation_unread)

        init {
            // The position is checked because it can be -1 or out of range while the list changes.
            item.setOnClickListener { if (layoutPosition in mDatas.indices) onClick(mDatas[layoutPosition]) }
        }

        fun bindData(data: IMGroupData.Lists) {
            Glide.with(context).load("${CLTBaseUrlConfig.fileUrl}${data.pic}").apply(glideOptionsHeader).into(header)
            title.text = data.title ?: ""
            content.text = data.describes ?: ""
            // updtime is taken as seconds and scaled to milliseconds for conversationFormat.
            // Example: 1000 becomes 1000000. A null or 0 value leaves the time empty.
            time.text = if ((data.updtime ?: 0) > 0) DateManager.getInstance().conversationFormat(data.updtime!! * 1000) else ""
            val count = data.uncount ?: 0
            // Example: 5 shows "5", 150 shows "99+", and 0 or a null count hides the badge.
            unread.text = if (count > 99) "99+" else count.toString()
            unread.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }
}
