/*
 * Singleton callback for BannerViewPager page clicks, receiving the clicked view and page index.
 */
package com.evratia.app.me.mp.fragment

import android.view.View

import com.zhpan.bannerview.BannerViewPager

 internal object DetailPageClickListener: BannerViewPager.OnPageClickListener {
    override fun onPageClick(view: View?, i: Int) {
    }
}
