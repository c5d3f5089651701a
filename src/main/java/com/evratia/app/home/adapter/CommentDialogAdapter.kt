/*
 * Lists comments in a dialog with avatar, nickname, time, text and a like toggle. setData and
 * addData fill mDatas for refresh and paging. currentPage and isRefresh hold the paging state for
 * the caller. Tapping the like icon changes the item in mDatas first, then redraws it, then
 * reports position and item through likeCallback.
 */
package com.evratia.app.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.circle.HomeCommentDialogBean
import com.google.android.material.imageview.ShapeableImageView

import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.getLong

/**
 * 评论数据适配器
 */
class CommentDialogAdapter(val likeCallback: (position: Int, data: HomeCommentDialogBean.Lists) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    val mDatas = arrayListOf<HomeCommentDialogBean.Lists>()
    /**
     * Replaces the whole list. addData then adds the new items and notifies the view.
     */
    fun setData(data: List<HomeCommentDialogBean.Lists?>?) {
        mDatas.clear()
        addData(data)
    }

    /**
     * A null list or null items add nothing, but the full refresh is still sent.
     */
    fun addData(data: List<HomeCommentDialogBean.Lists?>?) {
        data?.filterNotNull()?.apply { mDatas.addAll(this) }
        notifyDataSetChanged()
    }

    /**
     * Paging state for the caller: reset() returns to page 1 and marks the next load as a refresh,
     * and addPage() moves forward one page.
     */
    var currentPage = 1
    var isRefresh = true
    fun reset() {
        currentPage = 1
        isRefresh = true
    }
    fun addPage() { currentPage ++ }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment_dialog, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val comment_dialog_header: ShapeableImageView = item.findViewById(me.calvitra.app.R.id.comment_dialog_header)
        private val comment_dialog_title: TextView = item.findViewById(me.calvitra.app.R.id.comment_dialog_title)
        private val comment_dialog_time: TextView = item.findViewById(me.calvitra.app.R.id.comment_dialog_time)
        private val comment_dialog_content: TextView = item.findViewById(me.calvitra.app.R.id.comment_dialog_content)
        private val comment_dialog_like: ImageView = item.findViewById(me.calvitra.app.R.id.comment_dialog_like)
        private val comment_dialog_like_num: TextView = item.findViewById(me.calvitra.app.R.id.comment_dialog_like_num)
        /**
         * The toggle edits the stored item in place. For example, is_like 1 with likes_num 5
         * becomes 0 and 4, and a null count with is_like 0 becomes 1.
         */
        init {
            comment_dialog_like.setOnClickListener {
                mDatas[layoutPosition].apply {
                    if (is_like == 1) { // 已点赞->点击后就是取消了
                        is_like = 0
                        likes_num = (likes_num ?: 1) - 1
                    } else {
                        is_like = 1
                        likes_num = (likes_num ?: 0) + 1
                    }

                    updateLikeIcon()
                    // Runs after the local change, so the callback receives the already-toggled
                    // values.
                    likeCallback(layoutPosition, this)
                }
            }
        }

        fun bindData(data: HomeCommentDialogBean.Lists) {
            // head_pic is a path appended to the file base URL.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl(CLTBaseUrlConfig) + data.head_pic)
                .apply(getGlideOptionsHeader())
                .into(comment_dialog_header)
            comment_dialog_title.text = data.nickname ?: ""
            // addtime is read as seconds and multiplied by 1000 for milliseconds. A missing value
            // gives timestamp 0.
            comment_dialog_time.text = DateManager.getInstance().timestamp2Date(FormatRule.DateAndTime, data.addtime?.getLong()?.times(1000) ?: 0)
            comment_dialog_content.text = data.content ?: ""
            updateLikeIcon()
        }

        /**
         * Reads the item at layoutPosition, not a passed-in value, so the view shows the latest
         * toggled state. Liked items get the red count color and the others get gray.
         */
        fun updateLikeIcon() {
            mDatas[layoutPosition].apply {
                comment_dialog_like_num.text = "${likes_num ?: 0}"
                if (is_like == 1) { // 已点赞
                    comment_dialog_like.setImageResource(R.mipmap.icon_comment_dialog_like)
                    comment_dialog_like_num.setTextColor(0xfffd3232.toInt())
                } else {
                    comment_dialog_like.setImageResource(R.mipmap.icon_comment_dialog_unlike)
                    comment_dialog_like_num.setTextColor(0xff666666.toInt())
                }
            }
        }
    }
}
