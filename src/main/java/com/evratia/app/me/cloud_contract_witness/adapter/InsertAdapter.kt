/*
 * Binds a list of (drawable resource id, title) pairs to item_isent_contract rows and reports row
 * taps to the constructor's listener with the position and the pair. setData swaps the whole list
 * and calls notifyDataSetChanged, so every row is rebound; the click handler reads mDatas at tap
 * time.
 */
package com.evratia.app.me.cloud_contract_witness.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R

class InsertAdapter(var listener: (Int, Pair<Int, String>) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private lateinit var context: Context
    /**
     * Empty until setData, so getItemCount starts at 0.
     */
    private var mDatas: ArrayList<Pair<Int, String>> = arrayListOf()
    /**
     * Keeps the caller's list itself, not a copy.
     */
    fun setData(data: ArrayList<Pair<Int, String>>){
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_isent_contract, parent, false))
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns MyItemHolder, so this cast holds.
        val holderView = holder as MyItemHolder
        val data = mDatas[position]

        holderView.bindData(data)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val isent_yjz: ImageView = item.findViewById(R.id.isent_yjz)
        private val cloud_title: TextView = item.findViewById(R.id.cloud_title)


        private val insent_parent: ConstraintLayout = item.findViewById(R.id.insent_parent)

        /**
         * Set once per holder; layoutPosition picks the current row at tap time, so a recycled
         * holder reports the right entry.
         */
        init {
            insent_parent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener(layoutPosition, mDatas[layoutPosition])
                }
            })
        }

        fun bindData(data: Pair<Int, String>) {
            isent_yjz.setImageResource(data.first)
            cloud_title.text = data.second

        }

    }

}
