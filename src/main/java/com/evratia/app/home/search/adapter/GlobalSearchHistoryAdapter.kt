/*
 * Lists saved search keys as tappable items, and tapping one reopens GlobalSearchResourceActivity
 * with that key. The activity pushes the strings in through setData, and each holder reads the
 * current list when it is clicked.
 */
package com.evratia.app.home.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.home.search.GlobalSearchResourceActivity

class GlobalSearchHistoryAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDatas : List<String> = mutableListOf()

    fun setData(data: List<String>){
        // Keeps the caller's list itself rather than a copy, and redraws every row because no diff
        // is computed.
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_global_search_content,parent,false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View): RecyclerView.ViewHolder(item){
        private val searchHistoryContent : TextView = item.findViewById(R.id.search_history_content)
        /**
         * Each holder gets one listener, set when the holder is created. The listener looks up
         * mDatas by layoutPosition at click time, so it stays correct after recycling or setData;
         * this is why the holder is an inner class.
         */
        init { searchHistoryContent.setOnClickListener { GlobalSearchResourceActivity.start(item.context,mDatas[layoutPosition]) } }
        fun bindData(data: String) {
            searchHistoryContent.text = data
        }
    }
}
