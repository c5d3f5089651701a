/*
 * Supplies rows for the in-app message list by inflating item_local_message for each holder; the
 * row count is fixed at 10 and does not depend on any data.
 */
package com.evratia.app.im.local_message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R

class LocalMesssageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false applies the row's layout params without adding
        // the row, because RecyclerView attaches rows itself.
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_local_message, parent, false))
    }

    override fun getItemCount() = 10

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    inner class RecyclerHolder(item: View): RecyclerView.ViewHolder(item) {
        fun bindData(data: String){

        }
    }
}
