/*
 * Shows contact search results as rows, followed by one trailing tip row that shows either loading
 * or end-of-list state. setData replaces the rows and setRefresh switches the tip state, and both
 * redraw the whole list. A row click passes its position and item to callback. A favorite click
 * marks the item as a friend locally, redraws that row, then calls fav. The context captured when
 * a holder is created is the one Glide uses when binding rows.
 */
package com.evratia.app.contact_list.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.contact.ContractSearchList
import me.calvitra.lib_base.utils.getGlideOptions
import me.calvitra.lib_common_ui.emoji.EmojiManager

/**
 * 联系人搜索适配器
 */
class ContactListSearchAdapter(
    val callback: (position: Int, item: ContractSearchList.Lists) -> Unit,
    val fav: (position: Int, item: ContractSearchList.Lists) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder and read by NormalHolder.bindData for Glide, so it
     * is assigned before any row binds.
     */
    private lateinit var context: Context

    var mDatas = arrayListOf<ContractSearchList.Lists>()
    /**
     * A null list leaves the adapter empty, and null elements are dropped: [a, null, b] gives two
     * rows plus the tip.
     */
    fun setData(data: List<ContractSearchList.Lists?>?){
        mDatas.clear()
        if (data != null) mDatas.addAll(data.filterNotNull())
        notifyDataSetChanged()
    }

    /**
     * True shows the spinner with "加载中..." in the tip row, and false hides it and shows
     * "没有更多了...". It starts as true.
     */
    private var isRefresh = true
    fun setRefresh(isRefresh: Boolean){
        this.isRefresh = isRefresh
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return run{
            when (viewType) {
                TYPE_Normal -> NormalHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_normal, parent, false))
                else -> TipHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_tip, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the tip row, so an empty list still has one item.
        return mDatas.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return run{
            when (getItemViewType(position)) {
                TYPE_Normal -> {
                    // The index is in range because getItemViewType returns TYPE_Normal only for
                    // positions below mDatas.size.
                    val data = mDatas[position]
                    (holder as NormalHolder).bindData(data)
                }
                TYPE_Tip -> (holder as TipHolder).bindData()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 items, positions 0–2 are rows and position 3 is the tip.
        return if(position < mDatas.size) TYPE_Normal else TYPE_Tip
    }

    /** 联系人条目 */
    inner class NormalHolder(item: View): RecyclerView.ViewHolder(item) {
        private val clt_share_header = itemView.findViewById<ImageView>(me.calvitra.app.R.id.clt_share_header)
        private val clt_share_nickname = itemView.findViewById<TextView>(me.calvitra.app.R.id.clt_share_nickname)
        private val clt_share_real_name = itemView.findViewById<TextView>(me.calvitra.app.R.id.clt_share_real_name)
        private val clt_share_lianghao = itemView.findViewById<TextView>(me.calvitra.app.R.id.clt_share_lianghao)
        private val clt_share_fav = itemView.findViewById<TextView>(me.calvitra.app.R.id.clt_share_fav)
        private val clt_share_parent = itemView.findViewById<ConstraintLayout>(me.calvitra.app.R.id.clt_share_parent)

        init {
            clt_share_parent.setOnClickListener {
                // layoutPosition is read when the click happens rather than at bind time, so it
                // matches the row's current place.
                callback.invoke(layoutPosition, mDatas[layoutPosition])
            }

            clt_share_fav.setOnClickListener {
                val data = mDatas[layoutPosition]
                // Acts only when is_friend is null or not 1, so taps on a row that is already
                // favorited do nothing.
                if (data.is_friend == null || data.is_friend!! != 1){
                    // The item is changed in place before fav runs, so the row shows "已收藏" at
                    // once.
                    data.is_friend = 1
                    notifyItemChanged(layoutPosition)

                    fav.invoke(layoutPosition, mDatas[layoutPosition])
                }
            }
        }

        fun bindData(data: ContractSearchList.Lists) {
            // The avatar URL is the FileUrl prefix followed directly by head_pic.
            Glide.with(context).load("${CLTBaseUrlConfig.FileUrl}${data.head_pic}").apply(
                getGlideOptions()).into(clt_share_header)

            clt_share_nickname.text = data.nickname ?: ""

            var real_name = ""
            // With name "X" and is_red 1 this gives "真实姓名: X [红包]". With an empty name it gives
            // only " [红包]".
            if (!TextUtils.isEmpty(data.name)) real_name += "真实姓名: ${data.name ?: ""}"

            if (data.is_red == 1) real_name += " [红包]"
            EmojiManager.getInstance().TextViewFilter(clt_share_real_name, real_name)

            // A null, empty or "0" beautiful_id counts as having no domain.
            if (!TextUtils.isEmpty(data.beautiful_id) && data.beautiful_id != "0"){
                clt_share_lianghao.text = "域名: ${data.beautiful_id}.cards.example"
                clt_share_lianghao.setTextColor(0xFFF55940.toInt())
            } else {
                clt_share_lianghao.text = "域名: 暂无"
                clt_share_lianghao.setTextColor(0xFF666666.toInt())
            }

            // Both branches set the colour, icon and text, so a recycled view never keeps the
            // previous row's favorite look.
            if (data.is_friend != 1) {
                clt_share_fav.setTextColor(0xFFF55940.toInt())
                clt_share_fav.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_contract_fav, 0, 0, 0)
                clt_share_fav.text = "收藏"
            } else {
                clt_share_fav.setTextColor(0xFF999999.toInt())
                clt_share_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                clt_share_fav.text = "已收藏"
            }
        }
    }

    inner class TipHolder(item: View): RecyclerView.ViewHolder(item){
        private val search_tip_progress = itemView.findViewById<ProgressBar>(me.calvitra.app.R.id.search_tip_progress)
        private val search_tip_content = itemView.findViewById<TextView>(me.calvitra.app.R.id.search_tip_content)

        fun bindData(){
            // Reads the adapter-wide flag set through setRefresh.
            if (isRefresh){
                search_tip_progress.visibility = View.VISIBLE
                search_tip_content.text = "加载中..."
            }else{
                search_tip_progress.visibility = View.GONE
                search_tip_content.text = "没有更多了..."
            }
        }
    }

    companion object{
        /**
         * View types returned by getItemViewType to choose which holder is created.
         */
        const val TYPE_Normal = 0
        const val TYPE_Tip = 1
    }
}
