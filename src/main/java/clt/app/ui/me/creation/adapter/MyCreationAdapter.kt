/*
 * Shows the user's works and reports row taps and delete-button taps to two callbacks supplied by
 * the owner. It keeps its own copy of the list and an optional single-selection index. setData
 * replaces everything and clears the selection. remove drops one item and shifts the selection so
 * it keeps pointing at the same work.
 */
package clt.app.ui.me.creation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import clt.widget.adapter.select.SelectMode
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserWorks

/**
 * 我的作品列表: 封面、标题、审核状态、删除.
 * 点击一行回调 itemCallback (Single 模式下同时选中该行), 点击删除回调 actionCallback.
 */
class MyCreationAdapter(
    private val itemCallback: (UserWorks.Data?) -> Unit,
    private val actionCallback: (UserWorks.Data?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mDatas = ArrayList<UserWorks.Data?>()
    var selectMode = SelectMode.None
    /**
     * Index into mDatas of the highlighted row, or -1 for none.
     */
    var currentSelect = -1

    fun setData(data: List<UserWorks.Data?>?) {
        mDatas.clear()
        if (data != null) mDatas.addAll(data)
        currentSelect = -1
        notifyDataSetChanged()
    }

    /** 删除一项 (不等服务器回复) */
    fun remove(item: UserWorks.Data?) {
        // indexOf compares with equals, so the first equal item is removed. An item that is not in
        // the list changes nothing.
        val index = mDatas.indexOf(item)
        if (index < 0) return
        mDatas.removeAt(index)
        // Example: with the selection at 4, removing index 2 moves the selection to 3 (the same
        // work). Removing index 4 clears it, and removing index 5 leaves it at 4.
        if (currentSelect == index) currentSelect = -1 else if (currentSelect > index) currentSelect--
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_creation, parent, false))

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position], position == currentSelect)
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val creation_cover: ImageView = item.findViewById(me.calvitra.app.R.id.creation_cover)
        private val creation_title: TextView = item.findViewById(me.calvitra.app.R.id.creation_title)
        private val creation_status: TextView = item.findViewById(me.calvitra.app.R.id.creation_status)

        init {
            item.setOnClickListener {
                // layoutPosition can be -1 or stale while rows are changing, so the range check
                // keeps the click from reading a missing item.
                val position = layoutPosition
                if (position !in mDatas.indices) return@setOnClickListener
                // In None mode a click only reports the item. In Single mode the whole list is
                // rebound so the previously selected row loses its highlight.
                if (selectMode == SelectMode.Single) {
                    currentSelect = position
                    notifyDataSetChanged()
                }
                itemCallback(mDatas[position])
            }
            item.findViewById<View>(me.calvitra.app.R.id.creation_delete).setOnClickListener {
                if (layoutPosition in mDatas.indices) actionCallback(mDatas[layoutPosition])
            }
        }

        fun bindData(data: UserWorks.Data?, selected: Boolean) {
            // Every bind sets the background, so a recycled view does not keep another row's
            // selected colour.
            itemView.setBackgroundColor(if (selected) 0xFFFFF3E6.toInt() else 0xFFFFFFFF.toInt())
            Glide.with(itemView.context).load(data?.cover).into(creation_cover)
            // The title falls back to content, then to empty text.
            creation_title.text = data?.title ?: data?.content ?: ""
            creation_status.text = data?.status_msg ?: ""
        }
    }
}
