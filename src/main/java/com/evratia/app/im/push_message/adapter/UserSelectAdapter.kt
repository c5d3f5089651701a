/*
 * Lists contacts with a checkbox, avatar and nickname, and keeps each row's checked state in the
 * isSelect flag of its item in mDatas. A checkbox tap writes the new state into the item and then
 * calls the select callback. setAllSelect changes every item at once and only refreshes the list,
 * without calling select. bindData reapplies isSelect on each bind, so recycled rows show their
 * current item's state.
 */
package com.evratia.app.im.push_message.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTBaseUrlConfig.getFileUrl
import com.evratia.main.net.bean.contact.ContactList
import com.google.android.material.imageview.ShapeableImageView

import kotlin.collections.filterNotNull

import me.calvitra.lib_base.utils.glideOptions

/**
 * select runs after each user tap on a checkbox, once the tapped item's isSelect has been updated.
 */
class UserSelectAdapter(val select: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    /**
     * Readable within the module; the isSelect flags on these items hold the current selection.
     */
    internal val mDatas = ArrayList<ContactList.Lists>()

    fun setData(data: List<ContactList.Lists>?) {
        mDatas.clear()
        addData(data)
    }

    /**
     * Sets isSelect on every loaded item to the given value and rebinds all rows; on an empty list
     * only the refresh happens.
     */
    fun setAllSelect(isSelect: Boolean){
        if (isSelect){
            for ( bean in mDatas){
                bean.isSelect = true
            }
        }else{
            for ( bean in mDatas){
                bean.isSelect = false
            }
        }
        notifyDataSetChanged()
    }

    fun addData(data: List<ContactList.Lists>?) {
        // Null entries are dropped and the rest are appended in their given order.
        data?.let { mDatas.addAll(it.filterNotNull()) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_push_user_select, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    inner class RecyclerHolder(item: View) :
        RecyclerView.ViewHolder(item) {

        internal val push_user_select: AppCompatCheckBox = itemView.findViewById(me.calvitra.app.R.id.push_user_select)
        private val push_user_header: ShapeableImageView = itemView.findViewById(me.calvitra.app.R.id.push_user_header)
        private val push_user_name: TextView = itemView.findViewById(me.calvitra.app.R.id.push_user_name)

        init {
            // Attached once per holder; it looks up the item by layoutPosition at click time, so
            // it follows whichever item the recycled row currently shows.
            push_user_select.setOnClickListener {
                val lists = mDatas[layoutPosition]
                lists.isSelect = push_user_select.isChecked
                select()
            }
        }

        fun bindData(data: ContactList.Lists) {
            // Restores the checkbox from the item; without this a recycled row would keep the
            // previous item's check state.
            push_user_select.isChecked = data.isSelect
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.head_pic).apply(glideOptions).into(push_user_header)
            push_user_name.text = data.nickname ?: ""
        }
    }
}
