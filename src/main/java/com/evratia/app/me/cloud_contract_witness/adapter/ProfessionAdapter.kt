/*
 * Lists professions as rows from item_profession_rec, each built from a Pair of a drawable
 * resource id and a title. setData replaces the list and refreshes every row, and binding copies
 * the pair into the icon and title views. A tap on a row's parent layout hands the click-time
 * position and that row's pair to the listener passed in at construction.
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

class ProfessionAdapter(
    var listener:(position:Int,api:Pair<Int, String>)->Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context

    private var mDatas = ArrayList<Pair<Int, String>>()

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val profession_title: TextView = item.findViewById(me.calvitra.app.R.id.profession_title)
        private val profession_icon: ImageView = item.findViewById(me.calvitra.app.R.id.profession_icon)
        private val profession_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.profession_parent)

        // Set once per holder rather than on each bind, so a reused holder keeps this one listener
        // and looks up its data when tapped.
        init {
            profession_parent.setOnClickListener {
                listener(layoutPosition,mDatas[layoutPosition])
            }
        }

        fun bindData(data: Pair<Int, String>) {
            profession_icon.setImageResource(data.first)
            profession_title.text = data.second
        }
    }

    fun setData(data: ArrayList<Pair<Int, String>>) {
        // The list is kept by reference, so both the listener and binding see whatever it holds
        // when they run.
        this.mDatas = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val holder =
            MyItemHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profession_rec, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return this.mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDatas[position]
        (holder as MyItemHolder).bindData(data)
    }
}
