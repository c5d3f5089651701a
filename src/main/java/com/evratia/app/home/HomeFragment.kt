/*
 * Hosts the home screen's tab pager, taking its pages from a HomeViewModel scoped to the activity,
 * so the fragment list follows the activity's lifetime. The tab strip is bound to the pager, and
 * each page change restyles the tabs, the search icon and the status bar: dark styling on page 0
 * and light styling on every other page. The search icon posts HomeEvent(1) on the default
 * EventBus instead of navigating by itself.
 */
package com.evratia.app.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.evratia.R

import org.greenrobot.eventbus.EventBus

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_base.ui.tablayout.MyTabLayout
import me.calvitra.lib_core.app.impl.OnPageChangeListenerImpl
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter
import me.calvitra.lib_core_ktx.dp
import com.evratia.main.event.HomeEvent

/**
 * app页面, 首页
 */
class HomeFragment : BaseFragment() {

    private lateinit var viewModel: HomeViewModel

    override fun onCreate() {
        // Activity scope lets other fragments in the same activity share this model; it must run
        // before initView, because viewModel is lateinit.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(HomeViewModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Kotlin picks the no-argument private overloads here, not the inflater-taking override, so
     * this only wires the pager and tabs.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView(){
        val viewpagerAdapter = ViewPagerAdapter(this, viewModel.fragments)

        requireView().findViewById<ViewPager>(R.id.home_viewpager).apply {
            this.adapter = viewpagerAdapter
            // The pager opens on item 2, and offscreenPageLimit 3 keeps up to three pages on each
            // side alive. The listener is added later, so onPageSelected does not style this start
            // page.
            this.currentItem = 2
            this.offscreenPageLimit = 3
        }

        requireView().findViewById<MyTabLayout>(R.id.home_tab).apply {
            this.margin = 10.dp
            this.setupWithViewPager(requireView().findViewById(R.id.home_viewpager))

            requireView().findViewById<ViewPager>(R.id.home_viewpager).addOnPageChangeListener(object : OnPageChangeListenerImpl(){
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        requireView().findViewById<MyTabLayout>(R.id.home_tab).apply {
                            // 0x90000000 is black with alpha 0x90 (about 56%) for unselected tabs,
                            // while the selected tab and indicator are solid black; the else
                            // branch uses the same alpha on white.
                            this.setTabTextColors(0x90000000.toInt(), Color.BLACK)
                            this.setSelectedTabIndicatorColor(Color.BLACK)
                        }

                        requireView().findViewById<ImageView>(R.id.home_global_search).setImageResource(R.mipmap.icon_home_card_search_b)

                        // Page 0 passes true to the status bar call and every other page passes
                        // false, matching the dark and light tab colors.
                        StatusBarManager().transparent(requireActivity(), true)
                    } else {
                        requireView().findViewById<MyTabLayout>(R.id.home_tab).apply {
                            this.setTabTextColors(0x90FFFFFF.toInt(), Color.WHITE)
                            this.setSelectedTabIndicatorColor(Color.WHITE)
                        }

                        requireView().findViewById<ImageView>(R.id.home_global_search).setImageResource(R.mipmap.icon_home_card_search)

                        StatusBarManager().transparent(requireActivity(), false)
                    }

                }
            })
        }

        requireView().findViewById<ImageView>(R.id.home_global_search).setOnClickListener {
            EventBus.getDefault().post(HomeEvent(1))
        }
    }

    private fun initData(){

    }

}
