/*
 * Shows a two-sided message history in a RecyclerView, picking a left or right row layout for each
 * item by comparing its unionid with rid. Callers load pages through setData or addData, which
 * drop null entries and append each batch in reverse order. Callers track paging with currentPage,
 * isRefresh, reset and addPage. While binding, both holders call time, which compares an item's
 * timestamp with the previous item's to decide whether the time label shows, and load an avatar
 * from the file base URL plus the matching picture path given to the constructor.
 */
package com.evratia.app.im.push_message.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTBaseUrlConfig.getFileUrl
import com.evratia.main.net.bean.im.IMDetailData
import com.google.android.material.imageview.ShapeableImageView

import kotlin.collections.filterNotNull
import kotlin.collections.reversed
import kotlin.math.abs

import me.calvitra.lib_base.utils.glideOptions
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core_ktx.long
import me.calvitra.lib_core_ktx.multiply

class PushReceiveAdapter(val rid:Int?, val oneselfPic: String?, val otherSidePic: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder and used by both holders for Glide; RecyclerView
     * creates a row before binding it, so this is set before first use.
     */
    private lateinit var context: Context
    val mDatas = ArrayList<IMDetailData.Lists>()
    var currentPage = 1
    var isRefresh = true

    /**
     * Replaces the whole list; the new batch passes through addData, so it is also null-filtered
     * and reversed.
     */
    fun setData(data: List<IMDetailData.Lists>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<IMDetailData.Lists>?) {
        // Each batch is reversed before it is appended after the existing items, so a batch [a, b,
        // c] ends the list as c, b, a.
        data?.let { mDatas.addAll(it.filterNotNull().reversed()) }
        notifyDataSetChanged()
    }

    /**
     * Returns paging to the first page in refresh mode; addPage then moves forward one page per
     * call.
     */
    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    fun addPage() {
        currentPage++
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    private val Type_Text_Left = 1
    private val Type_Text_Right = 2

    override fun getItemViewType(position: Int): Int {
        // Items whose unionid equals rid use the left layout with otherSidePic; any mismatch,
        // including only one of the two being null, uses the right layout with oneselfPic.
        if(rid == mDatas[position].unionid) {
            return Type_Text_Left
        }else {
            return Type_Text_Right
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context

        return if(viewType == Type_Text_Left) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_push_receive_left, parent, false)
            TextLeftHolder(view)
        }else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_push_receive_right, parent, false)
            TextRightHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the same item, so the cast matches the holder that
        // onCreateViewHolder built for this view type.
        val itemViewType = getItemViewType(position)
        val data =  mDatas[position]
        if(itemViewType == Type_Text_Left) {
            (holder as TextLeftHolder).bindData(data)
        }else if(itemViewType == Type_Text_Right) {
            (holder as TextRightHolder).bindData(data)
        }
    }

    /**
     * Shows the label on the first row, or when this item is more than 12 hours (43,200,000 ms)
     * from the previous one in either direction; otherwise hides it. Example: a previous addtime
     * of 1000 and a current one of 44201 differ by 43,201,000 ms, so the time shows.
     */
    private fun time(data: IMDetailData.Lists, layoutPosition: Int, itemImTime: TextView?) {
        // addtime is multiplied by 1000 to give the value passed to the formatter; a missing
        // addtime becomes 0, which hides the label even on the first row.
        val iTime = data.addtime?.long?.multiply(1000) ?: 0
        if (layoutPosition == 0) {
            showAndHindTime(itemImTime, iTime)
        } else {
            val preTime =
                mDatas.get(layoutPosition - 1).addtime?.long?.multiply(1000) ?: 0
            if (abs(preTime - iTime) > 12 * 60 * 60 * 1000) {
                showAndHindTime(itemImTime, iTime)
            } else {
                showAndHindTime(itemImTime, 0)
            }
        }
    }

    /**
     * A time of zero or below hides the view with GONE, so it takes no space; a positive time is
     * formatted by DateManager and shown.
     */
    private fun showAndHindTime(textView: TextView?, time: Long) {
        if (textView == null) return
        if (time > 0) {
            textView.text = DateManager.getInstance().conversationFormat(time)
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * 左边文本样式
     */
    inner class TextLeftHolder(item: View) :
        RecyclerView.ViewHolder(item) {

        private val im_detail_content_text: TextView = itemView.findViewById(me.calvitra.app.R.id.im_detail_content_text)
        private val item_im_time: TextView = itemView.findViewById(me.calvitra.app.R.id.item_im_time)
        private val im_detail_header: ShapeableImageView = itemView.findViewById(me.calvitra.app.R.id.im_detail_header)

        fun bindData(data: IMDetailData.Lists) {
            // Passes the holder's layoutPosition so time can look up the previous item in mDatas.
            time(data, layoutPosition, item_im_time)

            im_detail_content_text.text = data.contents?.toString()?.trim()?.toString() ?: ""
            // Left rows always show the avatar built from otherSidePic, whatever the item holds.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + otherSidePic).apply(glideOptions).into(im_detail_header)
        }
    }

    /**
     * 右边文本样式
     */
    inner class TextRightHolder(item: View) :
        RecyclerView.ViewHolder(item) {

        private val im_detail_content_text: TextView = itemView.findViewById(me.calvitra.app.R.id.im_detail_content_text)
        private val item_im_time: TextView = itemView.findViewById(me.calvitra.app.R.id.item_im_time)
        private val im_detail_header: ShapeableImageView = itemView.findViewById(me.calvitra.app.R.id.im_detail_header)

        fun bindData(data: IMDetailData.Lists) {
            time(data, layoutPosition, item_im_time)

            im_detail_content_text.text = data.contents?.toString()?.trim()?.toString() ?: ""
            // Right rows always show the avatar built from oneselfPic.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + oneselfPic).apply(glideOptions).into(im_detail_header)
        }
    }
}
