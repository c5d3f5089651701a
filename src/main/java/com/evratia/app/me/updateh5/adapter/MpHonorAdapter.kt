/*
 * Shows honor entries as rows with only a title bound, reusing the item_major_achievements layout.
 * setData copies the given list into the adapter's own list and redraws all rows. Each holder
 * sends its current position and item to the listener when its row is tapped.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserHonor

class MpHonorAdapter(val listener:(PositionInt:Int, Value:UserHonor.Lists)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas: ArrayList<UserHonor.Lists> = ArrayList()

    /**
     * Previous entries are always cleared first, so null leaves zero rows.
     */
    fun setData(data : List<UserHonor.Lists>?){
        mDatas.clear()
        if (data!=null){
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_major_achievements, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as MyItemHolder
        val data = mDatas[position]
        item.bindData(data)
    }

    inner class MyItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ed_title = itemView.findViewById<TextView>(R.id.ed_title)
        private val image_icon = itemView.findViewById<ImageView>(R.id.image_icon)
        private val about_select_parent = itemView.findViewById<ConstraintLayout>(R.id.about_select_parent)

        init {
            about_select_parent.setOnClickListener {
                // layoutPosition is looked up when the row is tapped, so the item matches the
                // row's current binding.
                listener.invoke(layoutPosition,mDatas[layoutPosition])
            }
        }

        /**
         * Only the name is set, and the icon keeps whatever the layout gives it.
         */
        fun bindData(data: UserHonor.Lists){
            ed_title.text=data?.name
        }
    }
}
