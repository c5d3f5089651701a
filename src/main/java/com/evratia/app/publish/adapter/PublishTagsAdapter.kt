/*
 * Drives a swipeable list of topic tags. setData replaces the list and addData appends non-null
 * topics or puts a single topic first, and each change refreshes the whole list. Each row shows
 * the title prefixed with "# ". Tapping a row reports its position and topic through listener. The
 * delete button revealed by swiping reports through delete and then removes the row from the local
 * list. currentPage and isRefresh are paging state that only reset and addPage change; the adapter
 * does not read them itself.
 */
package com.evratia.app.publish.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.circle.PublishTopic
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter

class PublishTagsAdapter(val listener: (position: Int, PublishTopic) -> Unit, val delete: (position: Int, PublishTopic) -> Unit): RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    internal var mDatas = ArrayList<PublishTopic>()
    var currentPage = 1
    var isRefresh = true

    /**
     * 设置数据
     */
    fun setData(data: List<PublishTopic?>?) {
        // Clearing first lets setData reuse addData's null filtering and its single refresh.
        mDatas.clear()
        addData(data)
    }

    /**
     * 附加数据
     */
    fun addData(data: List<PublishTopic?>?) {
        if(data != null){
            // filterNotNull drops null entries, so [a, null, b] adds two rows.
            mDatas.addAll(data.filterNotNull())
        }
        notifyDataSetChanged()
    }

    fun addData(data: PublishTopic){
        // Index 0 puts the new topic at the top of the list.
        mDatas.add(0, data)
        notifyDataSetChanged()
    }

    fun reset(){
        currentPage = 1
        isRefresh = true
    }

    fun addPage(){
        currentPage++
    }

    /**
     * The swipe library uses this id to find the SwipeLayout inside each row.
     */
    override fun getSwipeLayoutResourceId(p0: Int) = R.id.swipe

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_publish_tags, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as RecyclerHolder
        val data = mDatas[position]

        holder.bindData(data)
    }

    inner class RecyclerHolder(item: View): RecyclerView.ViewHolder(item) {
        private val publish_tag: TextView = item.findViewById(R.id.publish_tag)
        val swipeLayout: SwipeLayout = item.findViewById(R.id.swipe)
        private val publish_tag_delete: TextView = item.findViewById(R.id.publish_tag_delete)

        /**
         * The click listener is attached once per holder and reads layoutPosition at click time,
         * so a recycled holder reports the row it shows now.
         */
        init {
            // 点击Item
            publish_tag.setOnClickListener { listener.invoke(layoutPosition, mDatas[layoutPosition]) }
        }

        fun bindData(data: PublishTopic){
            publish_tag.text = "# ${data.title}"
            // 设置滑出方式为 LayDown
            swipeLayout.showMode = SwipeLayout.ShowMode.LayDown

            // Order matters: delete gets the topic before it is removed, and the shown layout is
            // dropped from the manager before the data shifts.
            publish_tag_delete.setOnClickListener {
                delete(layoutPosition, mDatas[layoutPosition])

                mItemManger.removeShownLayouts(swipeLayout)
                mDatas.removeAt(layoutPosition)
                notifyItemRemoved(layoutPosition)
                // Rebinds the rows from the removed position onward so their swipe bindings pick
                // up positions shifted down by one.
                notifyItemRangeChanged(layoutPosition, mDatas.size)
                // Closes every row afterwards so no row stays swiped open.
                mItemManger.closeAllItems()
            }

            // 这句话必须放在onBind内
            mItemManger.bind(itemView, layoutPosition)
        }
    }

}
