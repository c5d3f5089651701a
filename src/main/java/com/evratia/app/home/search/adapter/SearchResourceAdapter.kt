/*
 * Supplies the result rows for GlobalSearchResourceActivity, inflating item_search_resource for
 * each one.
 */
package com.evratia.app.home.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class SearchResourceAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDatas : ArrayList<String> = arrayListOf()

    /**
     * Replaces the backing list and asks the list to redraw.
     */
    fun setData(data: ArrayList<String>){
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_resource,parent,false)
        return RecyclerHolder(view)
    }

    /**
     * The row count is fixed at 10 and does not depend on mDatas, and onBindViewHolder writes
     * nothing into the rows.
     */
    override fun getItemCount() = 10

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    inner class RecyclerHolder(item: View): RecyclerView.ViewHolder(item){
        fun bindData(data: String) {

        }
    }
}
