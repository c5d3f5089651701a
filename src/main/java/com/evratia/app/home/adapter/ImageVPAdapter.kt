/*
 * Shows images in a RecyclerView from relative paths that are turned into full file-server URLs.
 * Tapping an image opens the whole list in `MediaUtil`'s large-photo viewer at that image.
 * `context` is captured in `onCreateViewHolder` and cast to `Activity` on click.
 */
package com.evratia.app.home.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig

import me.calvitra.lib_base.utils.getGlideOptionsHome
import me.calvitra.lib_image_select.utils.MediaUtil

class ImageVPAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private val mDatas = arrayListOf<String>()

    /**
     * Skips null and empty paths and adds the base prefix to the rest, so `["a.jpg", "", null,
     * "b.jpg"]` gives two full URLs.
     */
    fun setData(data: List<String?>?) {
        mDatas.clear()
        data?.forEach {
            if (!TextUtils.isEmpty(it)) mDatas.add(CLTBaseUrlConfig.fileUrl + it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vp_image, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val name_card_image = item.findViewById<ImageView>(me.calvitra.app.R.id.name_card_image)

        init {
            name_card_image.setOnClickListener {
                val util = MediaUtil.instance()
                // Passes the complete prefixed list and the holder's current position, so the
                // viewer opens at the tapped image; the cast requires an `Activity` context.
                util.showBigPhotoList(context as Activity, mDatas, layoutPosition)
            }
        }

        fun bindData(data: String) {
            // `data` is already a full URL because `setData` added the prefix.
            Glide.with(context).load(data).apply(getGlideOptionsHome()).into(name_card_image)
        }
    }

}
