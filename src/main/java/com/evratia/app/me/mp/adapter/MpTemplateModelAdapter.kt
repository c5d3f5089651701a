/*
 * Shows template entries as rows, each with a text and a picture fetched from the file server.
 * setData replaces the adapter's list and redraws every row. onCreateViewHolder stores the
 * parent's context, and bindData later passes it to Glide, so a holder must be created before
 * anything is bound. Each row hides its text or its picture when the matching field is empty.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.text.TextUtils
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

class MpTemplateModelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas = ArrayList<UserTemplatemanagement>()
    fun setData(data: List<UserTemplatemanagement>?) {
        mDatas.clear()
        // A null list leaves the adapter empty. The entries are copied into the adapter's own
        // list, so later changes to the caller's list do not alter what is shown.
        data?.run { mDatas.addAll(data) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mp_template_model, parent, false))
    }

    override fun getItemCount() = mDatas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as MyItemHolder).bindData(mDatas[position])
    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val item_text = item.findViewById<TextView>(R.id.item_text)
        private val item_icon = item.findViewById<ImageView>(R.id.item_icon)

        fun bindData(data: UserTemplatemanagement){
            with(data){
                // The relative pic path is appended to the file base URL. When pic is empty the
                // load still starts, but the icon is hidden two lines below.
                Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + pic).apply(getGlideOptions()).into(item_icon)
                item_text.text = contents
                // The check reads the view after assignment, so a null or empty contents both hide
                // the text.
                if (TextUtils.isEmpty(item_text.text)) item_text.gone() else { item_text.visibility = View.VISIBLE }
                if (TextUtils.isEmpty(pic)) item_icon.gone() else { item_icon.visibility = View.VISIBLE }
            }
        }


    }
}
