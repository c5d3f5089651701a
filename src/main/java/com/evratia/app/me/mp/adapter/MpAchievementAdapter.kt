/*
 * Shows achievement strings in a RecyclerView, one item_achievement row per string. setData
 * replaces the list and redraws.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class MpAchievementAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas: ArrayList<String> = arrayListOf()

    /**
     * The caller's list is stored as given, not copied, before notifyDataSetChanged redraws all
     * rows.
     */
    fun setData(data: ArrayList<String>) {
        this.mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_achievement, parent, false))
    }

    /**
     * An empty list yields zero rows.
     */
    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only builds MyItemHolder.
        val holder = holder as MyItemHolder
        val data = mDatas[position]
        holder.bindData(data)
    }

    inner class MyItemHolder(item: View): RecyclerView.ViewHolder(item) {
        /**
         * achievement_text is looked up once per holder, so each bind only has to set its text.
         */
        private val achievement_text: TextView = item.findViewById(me.calvitra.app.R.id.achievement_text)
        fun bindData(data: String) {
            achievement_text.text = data
        }
    }
}
