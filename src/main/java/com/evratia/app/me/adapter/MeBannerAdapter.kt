/*
 * Feeds banner pages from MeViewModel.MeBanner items. getViewType reads each item's type from
 * mList, getLayoutId maps that type to one of five layouts, and bindData changes only the pages
 * that use the fallback layout.
 */
package com.evratia.app.me.adapter

import com.evratia.R
import com.evratia.app.me.MeViewModel
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class MeBannerAdapter : BaseBannerAdapter<MeViewModel.MeBanner>() {
    private val VipType = 1
    private val NormalType = 2

    override fun getLayoutId(viewType: Int): Int {
        return when (viewType) {
            VipType -> R.layout.layout_me_banner_vip
            3 -> R.layout.layout_me_banner_mp
            4 -> R.layout.layout_me_banner_new
            5 -> R.layout.layout_me_banner_red
            else -> R.layout.layout_me_banner_normal
        }
    }

    override fun bindData(holder: BaseViewHolder<MeViewModel.MeBanner>, data: MeViewModel.MeBanner, position: Int, pageSize: Int) {

        when (getViewType(position)) {
            VipType, 3, 4, 5 -> { }
            else -> {
                // Types 1 and 3 to 5 show fixed layouts. Any other type, including 2, gets
                // backgroup as its image, or 0 when that is null.
                holder.setImageResource(R.id.me_mp, data.backgroup ?: 0)
            }
        }
    }

    override fun getViewType(position: Int): Int = mList[position].type
}
