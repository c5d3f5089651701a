/*
 * Lists vipMoreBean rows, each with a title, an icon resource id and content text, and forwards
 * taps to the constructor's listener with the position and the bean. setData swaps the list and
 * redraws every row. Each holder attaches its click handler once and looks up the bean by
 * layoutPosition on each tap.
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
import com.evratia.app.me.MeViewModel.vipMoreBean

class MeVipAdapter(var listener: (Int, vipMoreBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var mDatas = arrayListOf<vipMoreBean>()

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row rebinds.
     * The caller's list is kept, not copied.
     */
    fun setData(data: ArrayList<vipMoreBean>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_me_vip, parent, false)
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
        private val me_tool_w = item.findViewById<TextView>(me.calvitra.app.R.id.me_tool_w)
        /**
         * Read right after inflation and before any bind, so it holds the layout's own visibility.
         * Later binds can then restore that visibility on a reused row.
         */
        private val me_tool_w_default_visibility = me_tool_w.visibility

        init {
            // Uses layoutPosition at tap time rather than the bind position, so the reported bean
            // matches the row this holder currently shows.
            me_tools_parent.setOnClickListener {
                listener.invoke(layoutPosition, mDatas[layoutPosition])
            }
        }

        fun bindData(data: vipMoreBean) {
            icon_tool_text.text = data.title
            icon_tool_image.setImageResource(data.icon)
            me_tool_w.text = data.content
            // content is written on every bind, but only the row with exactly this title sets it
            // visible. Otherwise its visibility is reset to whatever the layout gives it.
            me_tool_w.visibility = if (data.title == "VIP会员") View.VISIBLE else me_tool_w_default_visibility
        }

    }
}
