/*
 * Shows flow records in a RecyclerView, one row per record with its title, time, flow status and
 * amount. setData swaps in a whole new list and addData appends one record, and both redraw every
 * row. Each row holder colours the status text by matching it against two fixed strings.
 */
package com.evratia.app.me.red_envelope.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.red_envelope.RedViewModel

class FloristAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private lateinit var context: Context
    private var mDatas = ArrayList<RedViewModel.Flowlistbean>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<RedViewModel.Flowlistbean>) {
        mDatas = data

        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data:RedViewModel.Flowlistbean) {
        mDatas.add(data)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_flow_corde, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val title_list: TextView = item.findViewById(me.calvitra.app.R.id.title_list)
        private val time_list: TextView = item.findViewById(me.calvitra.app.R.id.time_list)
        private val flow_list: TextView = item.findViewById(me.calvitra.app.R.id.flow_list)
        private val money_list: TextView = item.findViewById(me.calvitra.app.R.id.money_list)
        fun bindData(data: RedViewModel.Flowlistbean){

            title_list.text = data.title
            time_list.text =  data.time
            flow_list.text = data.flow
            money_list.text = data.money
            // Matches are exact, full-width parentheses included. The first string gives grey
            // text, the second red, and any other value, including an empty one, orange.
            if(data.flow=="（已完成）"){
                flow_list.setTextColor(0xff999999.toInt())
            }else if(data.flow=="（提现失败）"){
                flow_list.setTextColor(0xffff0000.toInt())
            }else{
                flow_list.setTextColor(0xffff6c00.toInt())
            }
        }
    }

}
