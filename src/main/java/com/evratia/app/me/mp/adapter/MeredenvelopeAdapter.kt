/*
 * Adapter that always reports six rows, each an item_red_envelope_rec layout left unbound. setData
 * stores the list and redraws, but onBindViewHolder reads nothing from it.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class MeredenvelopeAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas: ArrayList<String> = arrayListOf()

    fun setData(data: ArrayList<String>) {
        this.mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_red_envelope_rec, parent, false))
    }

    /**
     * The count is fixed at 6 and does not depend on mDatas, so an empty list still shows six
     * rows.
     */
    override fun getItemCount() = 6

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    inner class MyItemHolder(item: View): RecyclerView.ViewHolder(item) {
        fun bindData(data: String) {

        }
    }
}
