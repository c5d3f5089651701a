/*
 * Feeds the auto-rolling comment strip. It inflates one card layout per row and shows each pair's
 * image URL as a header picture and its text as the comment. Binding failures are caught, so a bad
 * row never throws out of the adapter.
 */
package com.evratia.app.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.widget.AutoRollView
import com.google.android.material.imageview.ShapeableImageView

import me.calvitra.lib_base.utils.getGlideOptions

/**
 * 评论轮播适配器
 */
class CommentAdapter : AutoRollView.Adapter() {
    /**
     * Set when a holder is created and used by Glide when binding, so a bind must always follow at
     * least one onCreateViewHolder.
     */
    private lateinit var context: Context
    var mDatas: List<Pair<String, String>> = ArrayList() // [imageUrl, content]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_home_card_comment, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A failed cast or an out-of-range index is caught here, and the row keeps whatever it
        // showed before.
        try {
            (holder as RecyclerHolder).bindData(mDatas[position])
        } catch (e: Exception) {}
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        val comment_text: TextView = item.findViewById(me.calvitra.app.R.id.comment_text)
        val comment_header: ShapeableImageView = item.findViewById(me.calvitra.app.R.id.comment_header)

        /**
         * The first value in the pair is loaded as the avatar and the second becomes the text. Any
         * load error is printed and leaves the row half-filled.
         */
        fun bindData(data: Pair<String, String>) {
            try {
                Glide.with(context).load(data.first)
                    .apply(getGlideOptions())
                    .into(comment_header)
                comment_text.text = data.second
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
