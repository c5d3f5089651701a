/*
 * Supplies a RecyclerView with rows inflated from item_me_mp_multipicture. The item count is fixed
 * at two, so two rows of that layout appear regardless of the list given to setData, and binding
 * leaves each row as inflated.
 */
package com.evratia.app.me.mp.nvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

import java.util.ArrayList

class MultipictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas: ArrayList<Int> = ArrayList()
    private lateinit var context: Context
    fun setData(data:ArrayList<Int>){
        this.mDatas = data
        notifyDataSetChanged()
    }

    /**
     * Each call overwrites the context field with the parent's context before inflating the row
     * detached from the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_multipicture, parent, false)
        return MyItemHolder(view)
    }
    override fun getItemCount() = 2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item)
    {
        fun bindData(data: Int){

        }
    }
}
