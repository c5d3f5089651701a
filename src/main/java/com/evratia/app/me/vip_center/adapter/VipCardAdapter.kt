/*
 * Shows one VIP card per image resource id in its list, with the card's texts and colours chosen
 * by which image it is. The list sets the item count, and the separately set `vipInfo` only
 * changes what the person card says. Each `setData` overload swaps its own field and rebinds every
 * row. Binding sets the cover image first, then branches on the resource id.
 */
package com.evratia.app.me.vip_center.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.main.net.bean.vip.UserVipInfo

class VipCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * Each entry is a drawable or mipmap resource id; the list's size is the number of cards.
     */
    private var mDatas: List<Int> = ArrayList()
    /**
     * When this is null, `vipInfo?.is_vip != 1` is true, so the person card shows its not-yet-VIP
     * texts.
     */
    private var vipInfo: UserVipInfo? = null

    fun setData(data: List<Int>){
        mDatas = data
        notifyDataSetChanged()
    }
    /**
     * Changing the VIP info never changes the item count, so nothing shows until a non-empty id
     * list has also been set.
     */
    fun setData(data: UserVipInfo?){
        vipInfo = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_card, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val recyclerHolder = holder as RecyclerHolder
        val data = mDatas[position]
        recyclerHolder.bindData(data)
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item){
        private val vip_card_cover: ImageView = item.findViewById(me.calvitra.app.R.id.vip_card_cover)
        private val vip_card_tip1: TextView = item.findViewById(me.calvitra.app.R.id.vip_card_tip1)
        private val vip_card_tip2: TextView = item.findViewById(me.calvitra.app.R.id.vip_card_tip2)
        private val vip_card_time_over: TextView = item.findViewById(me.calvitra.app.R.id.vip_card_time_over)

        fun bindData(data: Int){
            vip_card_cover.setImageResource(data)

            // Only the two known images get text colours; the company branch sets colours but
            // leaves all three texts as the layout or an earlier binding of this recycled holder
            // left them.
            if(data == R.mipmap.icon_vip_center_person){
                vip_card_tip1.setTextColor(Color.parseColor("#7F4E24"))
                vip_card_time_over.setTextColor(Color.parseColor("#7F4E24"))

                // Any `is_vip` other than 1, including a missing `vipInfo`, takes this first
                // branch.
                if(vipInfo?.is_vip != 1){
                    vip_card_tip1.text = "开通VIP会员，享众多超值权益"
                    vip_card_tip2.text = "星云汇邀请您开通vip建站"
                    vip_card_time_over.text = "立即开通VIP"
                }else{
                    vip_card_tip1.text = "恭喜您已开通VIP建站服务"
                    vip_card_tip2.text = "星云汇邀请您续费vip建站"
                    // A missing expiry text gives an empty prefix, so only the fixed suffix is
                    // shown.
                    vip_card_time_over.text = "${vipInfo?.expired_time_text ?: ""}到期"
                }
            }else if(data == R.mipmap.icon_vip_center_company){
                vip_card_tip1.setTextColor(Color.parseColor("#323232"))
                vip_card_time_over.setTextColor(Color.parseColor("#323232"))
            }

        }

    }

}
