/*
 * Shows a list of tool entries, each a label and a drawable resource id, and reports taps to the
 * listener given to the constructor. setData replaces the whole list and redraws it. Each holder
 * attaches its click handler once, and bindData fills the row for its current position. The same
 * list is used both to display rows and to look up the tapped entry.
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

class MeToolAdapter(var listener: (Int, Pair<String, Int>) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var mDatas = arrayListOf<Pair<String, Int>>()

    /**
     * Keeps the caller's list instance rather than a copy, so later edits to that list appear only
     * after another notify call.
     */
    fun setData(data: ArrayList<Pair<String, Int>>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_me_tools, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as MyItemHolder
        myHolder.bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val icon_tool_image = item.findViewById<ImageView>(me.calvitra.app.R.id.icon_tool_image)
        private val icon_tool_text = item.findViewById<TextView>(me.calvitra.app.R.id.icon_tool_text)
        private val me_tools_parent = item.findViewById<ConstraintLayout>(me.calvitra.app.R.id.me_tools_parent)
        private val money_red = item.findViewById<TextView>(me.calvitra.app.R.id.money_red)

        init {
            // The handler is set once per holder and reads layoutPosition at tap time, so a
            // recycled holder reports whichever row it currently shows.
            me_tools_parent.setOnClickListener {
                listener.invoke(layoutPosition, mDatas[layoutPosition])
            }
        }

        fun bindData(data: Pair<String, Int>) {
            icon_tool_text.text = data.first
            icon_tool_image.setImageResource(data.second)
            // The badge shows only for the row whose label equals this literal. Every other row
            // hides it with GONE, which also clears the badge when a holder is reused.
            money_red.visibility = if (data.first == "领现金") View.VISIBLE else View.GONE
            money_red.text = "18.8元"
        }

    }
}
