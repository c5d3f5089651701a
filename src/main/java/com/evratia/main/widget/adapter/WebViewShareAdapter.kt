/*
 * Shows a fixed list of icon/label pairs as item_webview_share views and passes each tap to the
 * listener given at construction, with its position and pair.
 */
package com.evratia.main.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R

/**
 * 网页菜单里的分享/操作格子: first 图标, second 名称
 */
class WebViewShareAdapter(private val items: List<Pair<Int, String>>, private val listener: OnItemClickListener) : RecyclerView.Adapter<WebViewShareAdapter.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, data: Pair<Int, String>)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_webview_share_icon)
        val name: TextView = view.findViewById(R.id.item_webview_share_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_webview_share, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A null icon id becomes 0.
        holder.icon.setImageResource(item.first ?: 0)
        holder.name.text = item.second
        // The position is read at click time, so it follows later moves, and it can be NO_POSITION
        // (-1) once the holder is detached; item is the pair captured at bind.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition, item) }
    }

    override fun getItemCount() = items.size
}
