/*
 * Shows property records as rows with the estate name, area, floor, house type and address name,
 * and reports row taps to the constructor's listener. setData copies the given list into the
 * adapter and redraws every row. Each holder registers its click handler once and resolves the
 * tapped record from mDatas by layoutPosition at tap time. Null fields in a record give empty
 * text, except the area, which always keeps its unit.
 */
package com.evratia.app.me.updateh5.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserRealestate

/**
 * 实名认证&房产实名认证列表 适配器
 */
class MpRealestateAdapter(val listener: (position: Int, data: UserRealestate.Lists) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Private owned copy that only setData changes. The click handler reads from it.
     */
    private var mDatas: ArrayList<UserRealestate.Lists> = arrayListOf()

    private lateinit var context: Context

    /**
     * Null clears the list. Otherwise the entries are copied, so later changes to the caller's
     * list are not seen.
     */
    fun setData(data: MutableList<UserRealestate.Lists>?) {
        mDatas.clear()
        data?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_real_estate, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val area: TextView = item.findViewById(R.id.area)
        private val building_number: TextView = item.findViewById(R.id.building_number)
        private val unit_type: TextView = item.findViewById(R.id.unit_type)
        private val real_area: TextView = item.findViewById(R.id.real_area)
        private val name: TextView = item.findViewById(R.id.name)
        private val real_estate_parent: ConstraintLayout = item.findViewById(R.id.real_estate_parent)
        /**
         * The handler is bound once per holder. Because a holder is reused, it reads the current
         * layoutPosition instead of the value from the last bind.
         */
        init {
            real_estate_parent.setOnClickListener {
                listener.invoke(layoutPosition,mDatas[layoutPosition])
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: UserRealestate.Lists) {
            name.text=data.residential
            // The unit is always added: a measure of 89 shows "89m²", and a null measure shows
            // just "m²".
            area.text="${data.measure ?: ""}m²"
            building_number.text=data.floor
            unit_type.text=data.house_type
            // A null address gives null text, which TextView shows as empty.
            real_area.text=data.address?.name
        }

    }

}
