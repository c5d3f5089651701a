/*
 * Supplies rows for a RecyclerView: onCreateViewHolder inflates item_me_mp_peoples and wraps it in
 * MyItemHolder, which looks up the peoplees ImageView, while setData swaps in a new list of Int
 * values and asks the view to redraw every row.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

import java.util.ArrayList

class PeoplesAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent each time a holder is created; because it is lateinit, reading it before
     * the first holder exists throws.
     */
    private lateinit var context: Context
    private var mDatas: ArrayList<Int> = ArrayList<Int>()

    fun setData(data: ArrayList<Int>){
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_peoples, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int = 3

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val peoplees = item.findViewById<ImageView>(me.calvitra.app.R.id.peoplees)
        fun bindData(data: Int){

        }
    }
}
