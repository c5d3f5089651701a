/*
 * Shows a grid of personal style photos from the file server. Tapping one opens a full-screen
 * gallery of the whole list at that photo. setData builds complete URLs once, and the same list
 * feeds both Glide loading and the gallery. The context is captured in onCreateViewHolder and used
 * by binds and clicks.
 */
package com.evratia.app.me.mp.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.google.android.material.imageview.ShapeableImageView
import me.calvitra.lib_base.utils.getGlideOptions
import me.calvitra.lib_image_select.utils.MediaUtil

/**
 * description: 模特卡个人风格
 **/
class MppersonalstyleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, which runs before any holder binds or receives a click.
     */
    private lateinit var context: Context
    private var mDatas = ArrayList<String>()

    fun setData(data: List<String>?) {
        mDatas.clear()
        // Null or empty paths are dropped. Adapter positions therefore count only the kept photos,
        // and these match the indices passed to the gallery.
        data?.forEach {
            if (!TextUtils.isEmpty(it)) mDatas.add(CLTBaseUrlConfig.getFileUrl() + it)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_me_mp_personal_style, parent, false)
        )
    }

    override fun getItemCount() = mDatas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val persinal_style = item.findViewById<ShapeableImageView>(R.id.persinal_style)

        init {
            // The listener is attached once per holder and reads layoutPosition at click time, so
            // a recycled holder opens the photo it currently shows. The cast requires the
            // RecyclerView's context to be an Activity.
            persinal_style.setOnClickListener {
                MediaUtil.instance().showBigPhotoList(context as Activity, mDatas, layoutPosition)
            }
        }

        fun bindData(data: String) {
            Glide.with(context).load(data).apply(getGlideOptions())
                .into(persinal_style)
        }
    }
}
