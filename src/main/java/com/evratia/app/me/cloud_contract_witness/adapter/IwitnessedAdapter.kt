/*
 * Turns (drawable resource id, title) pairs into item_iwitness_contract rows with an icon and a
 * title, and passes each tap on a row's parent layout to the listener with the position and the
 * pair. setData replaces the list and calls notifyDataSetChanged, so the RecyclerView rebinds all
 * rows.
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

class IwitnessedAdapter(var listener: (Int, Pair<Int, String>) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private lateinit var context: Context
    /**
     * Starts empty, so no rows show before setData.
     */
    private var mDatas: ArrayList<Pair<Int, String>> = arrayListOf()
    fun setData(data: ArrayList<Pair<Int, String>>){
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Taken from the parent view; every holder uses the same layout, as viewType is ignored.
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_iwitness_contract, parent, false))
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderView = holder as MyItemHolder
        val data = mDatas[position]

        holderView.bindData(data)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val cloud_icon: ImageView = item.findViewById(R.id.cloud_icon)
        private val cloud_title: TextView = item.findViewById(R.id.cloud_title)


        private val iwitness_parent: ConstraintLayout = item.findViewById(R.id.iwitness_parent)

        init {
            iwitness_parent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The listener is attached once in init; layoutPosition is read at click time,
                    // so a recycled holder reports its current row.
                    listener(layoutPosition, mDatas[layoutPosition])
                }
            })
        }

        fun bindData(data: Pair<Int, String>) {
            // data.first must be a drawable resource id.
            cloud_icon.setImageResource(data.first)
            cloud_title.text = data.second

        }

    }

}
