/*
 * Shows a list of NewsBean items as rows inflated from item_news_contract, each with an icon, a
 * title and content text. setData swaps in a new list and refreshes every row, and RecyclerView
 * then calls onCreateViewHolder and onBindViewHolder, which read from that same list. A tap on a
 * row's parent layout passes the row's position and its bean to the listener given at
 * construction.
 */
package com.evratia.app.me.cloud_contract_witness.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.CloudcontractModel.NewsBean

class NewsAdapter(
    var listener: (position: Int, bean: NewsBean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent each time a holder is created; because it is lateinit, reading it before
     * the first row exists throws.
     */
    private lateinit var context: Context

    /**
     * Holds the caller's list instance itself, not a copy.
     */
    private var mDatas = ArrayList<NewsBean>()

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val news_content: TextView = item.findViewById(me.calvitra.app.R.id.news_content)
        private val news_title: TextView = item.findViewById(me.calvitra.app.R.id.news_title)
        private val news_icon: ImageView = item.findViewById(me.calvitra.app.R.id.news_icon)
        private val news_parent: ConstraintLayout = item.findViewById(me.calvitra.app.R.id.news_parent)

        init {
            news_parent.setOnClickListener {
                // The position is read when the tap happens, so after items shift the listener
                // gets the row's current index and the bean at that index.
                listener(layoutPosition,mDatas[layoutPosition])
            }
        }

        fun bindData(data: NewsBean) {
            // icon is used as a drawable resource id.
            news_icon.setImageResource(data.icon)
            news_title.text = data.title
            news_content.text = data.content
        }
    }

    fun setData(data: ArrayList<NewsBean>) {
        this.mDatas = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        val holder =
            MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news_contract,
                parent,
                false))
        return holder
    }

    override fun getItemCount(): Int {
        return this.mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDatas[position]
        (holder as MyItemHolder).bindData(data)
    }
}
