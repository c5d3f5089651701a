/*
 * Binds banner pages whose data is an image path. Each path is joined to the file base URL and
 * loaded by Glide into the page layout's image view.
 */
package com.evratia.app.home.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import me.calvitra.lib_base.utils.getGlideOptionsHome

class HomeBannerAdapter(val context: Context) : BaseBannerAdapter<String>() {
    override fun bindData(holder: BaseViewHolder<String>?, data: String?, position: Int, pageSize: Int) {
        holder?.let {
            // When the holder is null, the page is left unbound. A null path is still joined to
            // the base URL as a string.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl(CLTBaseUrlConfig) + data)
                .apply(getGlideOptionsHome())
                .into(it.findViewById<ImageView>(R.id.name_card_image)) // 图片
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_vp_image
    }
}
