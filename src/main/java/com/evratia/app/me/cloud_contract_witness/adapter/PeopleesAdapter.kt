/*
 * Backs a RecyclerView of item_me_mp_peoplees rows whose count is fixed at three, whatever list
 * setData receives. setData still stores the list and requests a full refresh, and each row keeps
 * a reference to its peoplees image view.
 */
package com.evratia.app.me.cloud_contract_witness.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

class PeopleesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context

    private var mDatas = ArrayList<Int>()

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val peoplees: ImageView = item.findViewById(me.calvitra.app.R.id.peoplees)

        fun bindData(data: Int) {

        }
    }

    fun setData(data: ArrayList<Int>) {
        this.mDatas = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val holder =
            MyItemHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_me_mp_peoplees, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        // Constant, so the stored list's size has no effect on how many rows appear, and an empty
        // list still gives three rows.
        return 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }
}
