/*
 * Lists strings, one per row, each with a delete button. A tap is reported through
 * onItemClickDelete, and the caller can then call delete to drop the row.
 */
package com.evratia.app.me.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R

import java.util.ArrayList

class SampleAdapter(val list: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_managment,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindData()
    }

    /**
     * Removes the string and animates only that row out. The position must lie inside the list.
     */
    fun delete(position: Int){
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Must be assigned before any delete button is tapped, because reading an unassigned lateinit
     * property throws.
     */
    lateinit var onItemClickDelete: (View,Int) -> Unit

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view) {

        val tvName: TextView = view.findViewById(me.calvitra.app.R.id.tvName)
        val btnDelete: TextView = view.findViewById<Button>(me.calvitra.app.R.id.btnDelete)

        init {
            btnDelete.setOnClickListener {
                // Passes the tapped view and the row's current layout position.
                onItemClickDelete(it, layoutPosition)
            }
        }

        fun bindData(){
            tvName.text = list[position]
        }
    }
}
