/*
 * Lists Pair<String, Int> entries in a RecyclerView inflated from item_me_recommend, with first as
 * the title and second as an icon resource, and sends taps to the listener. setData replaces the
 * list and redraws everything. Each holder attaches its click handler once in init, and bindData
 * refills the title and icon on every bind.
 */
package com.evratia.app.me.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

import java.util.ArrayList

import kotlin.Pair

class MeRecommentAdapter(var listener: (position: Int, data: Pair<String, Int>) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context

    internal var mDatas: ArrayList<Pair<String, Int>> = ArrayList()

    /**
     * Holds the caller's list by reference, so edits made to it after this call need their own
     * notify.
     */
    fun setData(data: ArrayList<Pair<String, Int>>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_me_recommend, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as MyItemHolder
        val data = mDatas[position]
        itemHolder.bindData(data)

    }


    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val me_recommend_title: TextView = item.findViewById(me.calvitra.app.R.id.me_recommend_title)
        private val me_recommend_icon: ImageView = item.findViewById(me.calvitra.app.R.id.me_recommend_icon)
        private val recommend_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.recommend_parent)

        init {
            recommend_parent.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // The item is fetched by layoutPosition at tap time, so the single listener
                    // set per holder stays correct as the holder is reused for other rows.
                    listener(layoutPosition, mDatas[layoutPosition])
                }
            })
        }

        fun bindData(data: Pair<String, Int>) {
            me_recommend_title.text = data.first
            me_recommend_icon.setImageResource(data.second)
        }
    }
}
