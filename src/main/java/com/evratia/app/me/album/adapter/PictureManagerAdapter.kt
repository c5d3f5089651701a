/*
 * Shows the pictures as swipeable rows, each with a cover image, a title, a time, and buttons to
 * toggle public/secret state or delete. Rows come from mDatas: setData replaces it and addData
 * extends it. Each button tap changes or removes the row's entry and passes the position and entry
 * to the update or delete callback given to the constructor, while mItemManger closes open rows.
 * currentPage and isRefresh hold paging state for callers.
 */
package com.evratia.app.me.album.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.circle.PictureManagerData
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.google.android.material.imageview.ShapeableImageView

import me.calvitra.lib_base.utils.getGlideOptions
import me.calvitra.lib_core.date.DateManager

/**
 * 图片管理适配器
 */
class PictureManagerAdapter(val update: (Int, PictureManagerData) -> Unit, val delete: (Int, PictureManagerData) -> Unit ): RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    /**
     * Set in each onCreateViewHolder and used by Glide in bindData; RecyclerView creates a holder
     * before binding it.
     */
    private lateinit var context: Context
    val mDatas = arrayListOf<PictureManagerData>()

    fun setData(data: List<PictureManagerData?>?) {
        mDatas.clear()
        addData(data)
    }

    /**
     * Null entries are dropped. A null list adds nothing but still refreshes the whole list.
     */
    fun addData(data: List<PictureManagerData?>?) {
        data?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Not read inside the adapter. reset returns to page 1 in refresh mode, and addPage moves to
     * the next page.
     */
    var currentPage: Int = 1
    var isRefresh: Boolean = true

    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    fun addPage() {
        currentPage++
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_picture_manager, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RecyclerHolder
        holder.bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View): RecyclerView.ViewHolder(item) {
        internal val swipeLayout = item.findViewById<SwipeLayout>(me.calvitra.app.R.id.swipe)

        private val pic_cover = item.findViewById<ShapeableImageView>(me.calvitra.app.R.id.pic_cover)
        private val pic_title = item.findViewById<TextView>(me.calvitra.app.R.id.pic_title)
        private val pic_time = item.findViewById<TextView>(me.calvitra.app.R.id.pic_time)
        private val pic_update = item.findViewById<Button>(me.calvitra.app.R.id.pic_update)
        private val pic_delete = item.findViewById<Button>(me.calvitra.app.R.id.pic_delete)

        fun bindData(data: PictureManagerData) {
            swipeLayout.showMode = SwipeLayout.ShowMode.LayDown // 设置显示模式

            // 切换公开/保密状态
            pic_update.setOnClickListener {
                // 1 becomes 2; 2 or any other value becomes 1.
                data.jurisdiction = if (data.jurisdiction==1) 2 else 1
                mItemManger.closeAllItems()
                // The entry is changed before the callback runs, so the callback receives the
                // toggled value; the row is redrawn afterwards.
                update.invoke(layoutPosition, mDatas[layoutPosition])
                notifyItemChanged(layoutPosition)
            }

            // 删除图片
            pic_delete.setOnClickListener {
                // 移除已展开的布局，再移除数据
                mItemManger.removeShownLayouts(swipeLayout)
                delete.invoke(layoutPosition, mDatas[layoutPosition])
                notifyItemRemoved(layoutPosition)
                mDatas.removeAt(layoutPosition)
                mItemManger.closeAllItems()
            }

            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.pic).apply(getGlideOptions()).into(pic_cover)
            // Uses the first item of content, or an empty title when content is null or empty.
            pic_title.text = data.content?.firstOrNull() ?: ""
            // addtime is multiplied by 1000 before formatting; a null addtime is formatted as 0.
            pic_time.text = DateManager.getInstance().conversationFormat((data.addtime ?: 0) * 1000)
            // The label follows the state: 2 shows 保密, and any other value shows 公开.
            if (data.jurisdiction != 2) {
                pic_update.text = "公开"
                pic_update.setBackgroundColor(0xFFFB8340.toInt())
            } else {
                pic_update.text = "保密"
                pic_update.setBackgroundColor(0xFFFF6711.toInt())
            }

            // 默认在bind方法执行
            mItemManger.bind(itemView, layoutPosition)
        }
    }

    /**
     * Tells the swipe adapter which view id in each row is the SwipeLayout.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

}
