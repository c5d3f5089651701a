/*
 * Supplies a RecyclerView with rows inflated from the item_me_mp_graphic layout. The item count is
 * fixed at one, so exactly one row of that layout appears, whatever list setData receives.
 */
package com.evratia.app.me.mp.nvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

import java.util.ArrayList

class GraphicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas: ArrayList<Int> = ArrayList()
    private lateinit var context: Context
    fun setData(data:ArrayList<Int>){
        this.mDatas = data
        notifyDataSetChanged()
    }
    /**
     * Stores the parent's context in the context field. It inflates with attachToRoot set to false
     * because RecyclerView adds the returned row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_graphic, parent, false)
        return MyItemHolder(view)
    }
    override fun getItemCount() = 1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item)
    {
        fun bindData(data: Int){

        }
    }
}
