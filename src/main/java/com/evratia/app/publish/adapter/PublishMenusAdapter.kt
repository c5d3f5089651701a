/*
 * Shows a row of menu titles, each paired with a PublishFragment, and marks the one whose title
 * equals currentTitle. A click makes that title current, redraws the list and passes the position
 * and pair to the callback. setCurrentTitle lets the host change the selection without firing the
 * callback. Selection goes by title text, so two equal titles would both be marked.
 */
package com.evratia.app.publish.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.publish.fragment.PublishFragment
import kotlin.Pair

class PublishMenusAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * first is the shown and compared title; second is only passed on to the callback.
     */
    private var mDatas = listOf<Pair<String, PublishFragment>>()

    fun setData(data: List<Pair<String, PublishFragment>>) {
        mDatas = data
        notifyDataSetChanged()
    }

    /**
     * Null marks no row; rows are matched by equality with pair.first.
     */
    private var currentTitle: String? = null
    fun setCurrentTitle(title: String?) {
        currentTitle = title
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_publish_menu, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }


    private var callback: OnPublishMenusCallback? = null
    fun setOnPublishMenusCallback(callback: OnPublishMenusCallback) {
        this.callback = callback
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val publish_menu_name = item.findViewById<TextView>(me.calvitra.app.R.id.publish_menu_name)

        init {
            publish_menu_name.setOnClickListener {
                // layoutPosition is read at click time rather than kept from binding, so a reused
                // holder gives the row it now shows.
                val data = mDatas[layoutPosition]

                currentTitle = data.first
                notifyDataSetChanged()

                // The callback is optional; without one the clicked title is still marked.
                callback?.onMenusClick(layoutPosition, data)
            }
        }

        fun bindData(data: Pair<String, PublishFragment>) {
            publish_menu_name.text = data.first
            // For example, with currentTitle "A" and rows "A" and "B", "A" gets white text on
            // shape_radio_button and "B" gets #212121 on shape_edge_gray.
            if(currentTitle == data.first){
                publish_menu_name.setTextColor(Color.WHITE)
                publish_menu_name.setBackgroundResource(R.drawable.shape_radio_button)
            }else{
                publish_menu_name.setTextColor(Color.parseColor("#212121"))
                publish_menu_name.setBackgroundResource(R.drawable.shape_edge_gray)
            }
        }
    }


    interface OnPublishMenusCallback {
        fun onMenusClick(position: Int, data: Pair<String, PublishFragment>)
    }
}
