/*
 * Supplies banner pages from the bannerview library's BaseBannerAdapter. Each item's type field
 * becomes the page's view type. Every type uses the same layout, and bindData loads the item's
 * backgroup image with Glide for every type except the video value.
 */
package com.evratia.app.me.updateh5.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.me.updateh5.MpUpdateModel
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import me.calvitra.lib_base.utils.getGlideOptions

/**
 * 背景 适配器
 */
class MpUpdateBannerAdapter(val context: Context) : BaseBannerAdapter<MpUpdateModel.NameCardUpdateBanner>() {
    /**
     * Type value 1 marks a video page. bindData compares each page's type against this value to
     * skip the image load.
     */
    private val TypeVideo: Int = 1
    private val TypePic: Int = 2

    override fun bindData(holder: BaseViewHolder<MpUpdateModel.NameCardUpdateBanner>, data: MpUpdateModel.NameCardUpdateBanner, position: Int, pageSize: Int) {
        val viewType: Int = getViewType(position)
        // video pages are not loaded here; only pictures get an image
        if (viewType != TypeVideo) {
            Glide.with(context)
                .load(data.backgroup)
                .apply(getGlideOptions())
                .into(holder.findViewById<ImageView>(R.id.me_banner_iv))
        }
    }

    override fun getViewType(position: Int): Int {
        // The view type is the item's own type field. For example, 1 skips the image load and 2
        // loads the image.
        return mList[position].type
    }

    override fun getLayoutId(viewType: Int): Int {
        // The same layout is used for every view type, so video pages also inflate the image
        // layout but never get an image.
        return R.layout.layout_me_banner_normal
    }
}
