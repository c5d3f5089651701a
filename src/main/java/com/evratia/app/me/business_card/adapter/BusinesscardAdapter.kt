/*
 * Shows a list of business entries in a RecyclerView, with three text lines, a title and two
 * images per row, and reports taps back to the owner through a callback. The owner passes the
 * callback at construction and pushes rows with setData. Each holder reads the adapter's current
 * list both when binding and when a row is tapped, so both always use the list most recently set.
 */
package com.evratia.app.me.business_card.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.business_card.MyBusinessmanModel

/**
 * The listener gets the tapped row's position and that row's bean, taken from the list held at the
 * time of the tap.
 */
class BusinesscardAdapter(var listener :(position:Int,data: MyBusinessmanModel.BuinessBean)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private lateinit var context: Context
    /**
     * Starts empty, so the list shows zero rows until setData is called.
     */
    private var mDatas :ArrayList<MyBusinessmanModel.BuinessBean> = ArrayList()

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to that list only show up after another notify call.
     */
    fun setData(data: ArrayList<MyBusinessmanModel.BuinessBean>) {
        mDatas = data
        // Rebinds every visible row, because no finer change information is kept.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_business_cardlist, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    /**
     * Inner so each holder can reach the adapter's listener and current list.
     */
    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val businss_sq = item.findViewById<TextView>(me.calvitra.app.R.id.businss_sq)
        private val businss_zw = item.findViewById<TextView>(me.calvitra.app.R.id.businss_zw)
        private val businss_wz = item.findViewById<TextView>(me.calvitra.app.R.id.businss_wz)
        private val businss_zt = item.findViewById<ImageView>(me.calvitra.app.R.id.businss_zt)
        private val businss_title = item.findViewById<TextView>(me.calvitra.app.R.id.businss_title)
        private val businss_icon = item.findViewById<ImageView>(me.calvitra.app.R.id.businss_icon)
        private val business_parent = item.findViewById<ConstraintLayout>(me.calvitra.app.R.id.business_parent)

        init {
            business_parent.setOnClickListener {
                // Uses the holder's current layout position, so a tap maps to whichever bean sits
                // in that slot now, not the one bound when the holder was created.
                listener.invoke(layoutPosition, mDatas[layoutPosition])
            }
        }

        fun bindData(data: MyBusinessmanModel.BuinessBean) {
            businss_sq.text = data.sq
            businss_zw.text = data.zw
            businss_wz.text = data.wz
            // zt and icon are drawable resource ids, not image data.
            businss_zt.setImageResource(data.zt)
            businss_title.text = data.title
            businss_icon.setImageResource(data.icon)
        }
    }
}
