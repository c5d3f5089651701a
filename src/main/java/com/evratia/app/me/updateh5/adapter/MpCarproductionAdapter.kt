/*
 * Lists vehicles by brand, plate and colour, and reports taps back to the caller. setData copies
 * the given list into the adapter's own list. Each MyItemHolder binds one row from that list. When
 * a row's container is tapped, the holder passes the row's current position and the matching item
 * to the listener given at construction.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserCarproduction

class MpCarproductionAdapter (
    val listener: (Int, UserCarproduction.Lists)->Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mDatas = ArrayList<UserCarproduction.Lists>()
    private lateinit var context: Context

    /**
     * A null list is treated like an empty one: the old rows are cleared and nothing is added.
     */
    fun setData(data: List<UserCarproduction.Lists>?){
        mDatas.clear()
        if (data != null) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_car_production, parent, false))
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val name: TextView = item.findViewById(me.calvitra.app.R.id.name)
        private val number_plate: TextView = item.findViewById(me.calvitra.app.R.id.number_plate)
        private val colour: TextView = item.findViewById(me.calvitra.app.R.id.colour)
        private val about_select_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.about_select_parent)

        /**
         * The click handler is set once per holder, not on every bind. It reads layoutPosition at
         * tap time, so a reused holder reports the row it currently shows.
         */
        init {
            about_select_parent.setOnClickListener { listener(layoutPosition, mDatas[layoutPosition]) }
        }

        fun bindData(data: UserCarproduction.Lists) {
            name.text = data.brand
            number_plate.text = data.plate
            colour.text = data.colour
        }
    }
}
