/*
 * Shows a reorderable list of template entries, each drawn as an image, a text or both, with up,
 * down, delete and edit controls. setData refills the adapter's own list in place. The arrow
 * buttons swap neighbouring entries inside mDatas, redraw the whole list and hand that same list
 * to positionChange. Delete and edit leave the list untouched and only pass the position and item
 * to the caller's lambdas, so the caller must refresh the data itself, for example through
 * setData. bindData relies on the context that onCreateViewHolder captured.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.userinfo.UserTemplatemanagement

import me.calvitra.lib_base.utils.getGlideOptions
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible

/**
 * delete and update fire on taps with the tapped position and entry; positionChange fires after
 * every arrow tap with the full list.
 */
class MpModelAdapter(val delete: (position: Int, item: UserTemplatemanagement) -> Unit, val update: (position: Int, item: UserTemplatemanagement) -> Unit,val positionChange:(datas:ArrayList<UserTemplatemanagement>)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * positionChange receives this same list object, so a caller that keeps it sees later reorders
     * and setData refills.
     */
    var mDatas: ArrayList<UserTemplatemanagement> = ArrayList()

    /**
     * A null argument simply empties the list.
     */
    fun setData(data: List<UserTemplatemanagement>?) {
        mDatas.clear()
        data?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return MyItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mp_model, parent, false)
        )
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as MyItemHolder).bindData(mDatas[position])


    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val item_text: TextView = item.findViewById(R.id.item_text)
        private val item_icon: ImageView = item.findViewById(R.id.item_icon)
        private val info_down: ImageView = item.findViewById(R.id.info_down)
        private val info_top: ImageView = item.findViewById(R.id.info_top)
        private val item_delete: TextView = item.findViewById(R.id.item_delete)
        private val item_update: TextView = item.findViewById(R.id.item_update)

        init {
            //下移动
            info_down.setOnClickListener {
                // On the last row layoutPosition+1 equals the size, so the swap is skipped, but
                // the redraw and the callback still run.
                jiaochasuanfa(layoutPosition,layoutPosition+1)
                notifyDataSetChanged()
                positionChange.invoke(mDatas)
            }

            //上移动
            info_top.setOnClickListener {
                // On the first row the target index is -1, so nothing moves, yet the list is still
                // redrawn and reported.
                jiaochasuanfa(layoutPosition,layoutPosition-1)
                notifyDataSetChanged()
                positionChange.invoke(mDatas)
            }

            //删除
            item_delete.setOnClickListener {
                // The entry stays in mDatas; removing it is left to the caller.
                delete.invoke(layoutPosition, mDatas[layoutPosition])
            }
            //编辑
            item_update.setOnClickListener {
                update.invoke(layoutPosition, mDatas[layoutPosition])
            }
        }

        fun bindData(data: UserTemplatemanagement) {
            //1是文字和图片 2是图片 3文字
            when (data.types) {
                1-> visible(item_icon,item_text)
                2-> {
                    visible(item_icon)
                    gone(item_text)
                }
                3-> {
                    visible(item_text)
                    gone(item_icon)
                }
            }

            //icon
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.pic).apply(getGlideOptions()).into(item_icon)
            //text
            item_text.text = data.contents ?: ""

            //top  down
            if (layoutPosition==0){
                gone(info_top)
                visible(info_down)
            }else if (layoutPosition==mDatas.size-1){
                gone(info_down)
                visible(info_top)
            }else{
                visible(info_down,info_top)
            }


            // A single row is both first and last, so this check runs last and hides both arrows.
            if (mDatas.size==1){
                gone(info_down,info_top)
            }

        }

        //交换两个位置的数据
        fun jiaochasuanfa(first:Int,last:Int){
            // An index outside 0 until size makes the call do nothing.
            if (first>=0&&last>=0&&first<mDatas.size&&last<mDatas.size){
                val swap = mDatas[first]
                mDatas[first] = mDatas[last]
                mDatas[last] = swap
            }
        }
    }

}
