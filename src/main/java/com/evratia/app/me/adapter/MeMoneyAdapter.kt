/*
 * Lists MeViewModel.MeMoneyBean entries in a RecyclerView, each row showing num as text, icon as
 * an image, and title. Taps go to the constructor's listener. setData replaces the backing list
 * wholesale and redraws. Holders inflate item_my_money and set their click handler once in init,
 * and bindData fills the views on every bind.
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
import com.evratia.app.me.MeViewModel

import java.util.ArrayList

class MeMoneyAdapter(var listener: (position: Int, data: MeViewModel.MeMoneyBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    internal var mDatas: ArrayList<MeViewModel.MeMoneyBean> = ArrayList()
    private lateinit var context: Context

    /**
     * Stores the given list by reference, so a caller that changes it later must notify again.
     */
    fun setData(data: ArrayList<MeViewModel.MeMoneyBean>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_money, parent, false))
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
        private val me_money_image: ImageView = item.findViewById(me.calvitra.app.R.id.me_money_image)
        private val me_money_num: TextView = item.findViewById(me.calvitra.app.R.id.me_money_num)
        private val me_money_title: TextView = item.findViewById(me.calvitra.app.R.id.me_money_title)
        private val my_money_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.my_money_parent)

        init {
            my_money_parent.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // Reads mDatas by layoutPosition when the tap happens, so it reports whatever
                    // item the row shows now, not the one bound first.
                    listener(layoutPosition, mDatas[layoutPosition])
                }
            })
        }

        fun bindData(data: MeViewModel.MeMoneyBean) {
            me_money_num.text = data.num
            me_money_image.setImageResource(data.icon)
            // A null title becomes an empty string, which clears text left over from a recycled
            // row.
            me_money_title.text = data.title ?: ""
        }
    }
}
