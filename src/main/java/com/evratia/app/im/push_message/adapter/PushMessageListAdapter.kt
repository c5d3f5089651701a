/*
 * Shows a list of sent push messages, one row each with the send time, the number of recipients,
 * the recipient names and the text. setData replaces the rows and addData appends to them; both
 * redraw the whole list. The currentPage and isRefresh fields hold paging state for the caller,
 * which reset and addPage change; the adapter's own drawing does not read them. The row holder
 * takes its data straight from the stored item and formats it as it binds.
 */
package com.evratia.app.im.push_message.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.im.PushListData

import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.multiply

class PushMessageListAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private val mDatas = ArrayList<PushListData.Lists>()

    /**当前显示数据的页标*/
    var currentPage = 1
    var isRefresh: Boolean = true

    /**
     * A null or empty list leaves the adapter empty, and the list is still redrawn through
     * addData.
     */
    fun setData(data:List<PushListData.Lists?>?){
        mDatas.clear()
        addData(data)
    }

    fun addData(data:List<PushListData.Lists?>?){
        // Null entries are dropped. A null list adds nothing but still triggers a full redraw,
        // because notifyDataSetChanged runs in every case.
        data?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Changes only the paging fields and leaves the rows as they are, so clearing the list still
     * needs setData.
     */
    public fun reset(){
        currentPage = 1
        isRefresh = true
    }

    public fun addPage(){
        currentPage++
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_push_message, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View) :RecyclerView.ViewHolder(item){
        private val push_list_time = item.findViewById<TextView>(R.id.push_list_time)
        private val push_list_receiver_num = item.findViewById<TextView>(R.id.push_list_receiver_num)
        private val push_list_receiver_name = item.findViewById<TextView>(R.id.push_list_receiver_name)
        private val push_list_receiver_content = item.findViewById<TextView>(R.id.push_list_receiver_content)

        /**
         * create_time is read as seconds and multiplied by 1000 for milliseconds, so "60" becomes
         * 60000. If it cannot be read as a number, -1 is passed to the formatter.
         */
        fun bindData(data: PushListData.Lists) {
            // 发送时间
            push_list_time.text = DateManager.getInstance().timestamp2Date(FormatRule.DateAndTime, data.create_time.getLong()?.multiply(1000) ?: -1)

            // 发送对象
            var nameContent = ""
            push_list_receiver_num.text = "${data.people_count ?: 0}位收件人:"

            // 发送内容
            push_list_receiver_content.text = data.content ?: ""

            // 发送列表 数据绑定
            data.send_info?.forEach {
                // The name is used unless it is null or empty, then the nickname, then an empty
                // string. Every entry is followed by ", ".
                nameContent += (if(TextUtils.isEmpty(it?.name)){ it?.nickname ?: ""} else { it?.name }) + ", "
            }
            // Removes the trailing separator, so names A and B give "A, B, " and then "A, B". A
            // null or empty send_info leaves the text empty.
            if(nameContent.endsWith(", ")) nameContent = nameContent.removeRange(nameContent.length -2, nameContent.length)
            push_list_receiver_name.text = nameContent
        }
    }
}
