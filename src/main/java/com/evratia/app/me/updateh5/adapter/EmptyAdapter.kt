/*
 * Shows a single row holding a tip text in a RecyclerView. setTipContent stores the text and
 * triggers a full rebind, and TitleHolder reads the adapter's field each time it binds, so the row
 * shows the latest text.
 */
package com.evratia.app.me.updateh5.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class EmptyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var tipContent = ""

    fun setTipContent(tip: String) {
        this.tipContent = tip
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder as TitleHolder).bindData() }
    /**
     * Fixed at one row, so the row is shown even before any tip has been set.
     */
    override fun getItemCount() = 1
    inner class TitleHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val text_content: TextView = item.findViewById(me.calvitra.app.R.id.text_content)

        fun bindData() {
            text_content.text = tipContent
        }
    }
}
