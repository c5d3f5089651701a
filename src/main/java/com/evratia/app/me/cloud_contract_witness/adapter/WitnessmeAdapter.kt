/*
 * Shows a list of icon-and-title rows and passes taps back to the owner through the constructor
 * callback. Each row is a Pair: the first value is a drawable resource id and the second is the
 * title text. setData replaces the whole list and redraws it. Each holder is inflated from one
 * layout, gets a single click listener when it is created, and is filled in bindData.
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

/**
 * 见证中列表(witness)
 */
class WitnessmeAdapter(var listener:((position:Int, item:Pair<Int, String>) -> Unit)): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private lateinit var context: Context

    /**
     * Starts empty, so getItemCount returns 0 and nothing is drawn until setData runs.
     */
    private var mDatas = arrayListOf<Pair<Int, String>>()

    fun setData(data: ArrayList<Pair<Int, String>>){
        // Stores the caller's list by reference. notifyDataSetChanged then makes every visible row
        // rebind from it.
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_witness_contract, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns MyItemHolder; viewType is
        // ignored, so there is a single row type.
        val holder = holder as MyItemHolder
        val item = mDatas[position]
        holder.bindData(item)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val witness_icon: ImageView = item.findViewById(me.calvitra.app.R.id.witness_icon)
        private val witness_title: TextView = item.findViewById(me.calvitra.app.R.id.witness_title)
        private val witness_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.witness_parent)
        init {
            // Set once per holder rather than on every bind. layoutPosition is read at click time,
            // so a recycled holder reports the row it currently shows, together with that row's
            // Pair.
            witness_parent.setOnClickListener {
                listener(layoutPosition, mDatas[layoutPosition])
            }
        }
        fun bindData(item: Pair<Int, String>) {
            witness_icon.setImageResource(item.first)
            witness_title.text = item.second
        }
    }

}
