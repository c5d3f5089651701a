/*
 * Lists SetSelectBean rows, each with a title and optional content, and reports taps to its owner
 * through the listener passed to the constructor. setData swaps the list and refreshes the view.
 * onBindViewHolder copies one bean into MyItemHolder. Each holder's click handler looks the bean
 * up again by its current position.
 */
package com.evratia.app.me.my_video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.setting.SettingViewModel.SetSelectBean
import kotlinx.android.synthetic.main.item_set_up_select.view.*

class MySettingAdapter(var listener: (Int, SetSelectBean)->Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mDatas = arrayListOf<SetSelectBean>()
    // Captured from the parent in onCreateViewHolder, so reading it before the first row is
    // created throws.
    private lateinit var context: Context

    fun setData(data: ArrayList<SetSelectBean>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_set_up_select, parent, false)
        )

    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a MyItemHolder on every call.
        val itemHolder = holder as MyItemHolder
        val data = mDatas[position]
        itemHolder.bindData(data)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val set_select_title = item.set_select_title
        private val set_up_select_text = item.set_up_select_text
        private val about_select_parent = item.about_select_parent

        init {

            // The listener is set once per holder, not on each bind. It reads layoutPosition at
            // tap time, so a recycled holder reports the row it shows now: a holder rebound from
            // row 2 to row 7 passes 7 and mDatas[7].
            about_select_parent.setOnClickListener {
                listener(layoutPosition,mDatas[layoutPosition])
            }
        }

        fun bindData(
            data: SetSelectBean
        ) {
            set_select_title.text = data.title
            // Null content becomes an empty string; both texts are overwritten on every bind, so a
            // reused row keeps nothing from its previous item.
            set_up_select_text.text = data.content ?: ""
        }
    }

}
