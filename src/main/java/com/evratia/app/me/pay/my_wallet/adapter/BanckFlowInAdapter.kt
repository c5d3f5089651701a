/*
 * Holds a list of strings for bank flow rows inflated from item_bank_flow_in; getItemCount fixes
 * the row count and does not read the stored list.
 */
package com.evratia.app.me.pay.my_wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class BanckFlowInAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mdatas = arrayListOf<String>()

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to that list are shared with the adapter.
     */
    fun setData(data: ArrayList<String>) {
        this.mdatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_flow_in, parent, false)
        return RecyclerHolder(view)
    }

    // Fixed number of rows, independent of the data set
    override fun getItemCount(): Int {
        return 10
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bindData(data: String) {

        }
    }
}
