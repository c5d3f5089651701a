/*
 * Supplies the home screen pager with two pages, in order: a city-based local fragment and a
 * recommendation fragment, each paired with its tab title.
 */
package com.evratia.app.home

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.evratia.app.home.fragment.HomeLocalFragment
import com.evratia.app.home.fragment.HomeRecommendFragment

import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val fragments = arrayListOf(
        ViewPagerAdapter.ViewPagerBean(HomeLocalFragment.instance(), "城市"),
        ViewPagerAdapter.ViewPagerBean(HomeRecommendFragment.instance(), "推荐")
    )
}
