/*
 * Builds a tabbed screen of four template fragments: image, video, graphic-text and audio modules,
 * in that order. initView collects each fragment with its tab title and hands the list to a
 * ViewPagerAdapter. It then links the TabLayout to the pager so the tabs mirror the pages.
 */
package com.evratia.app.me.mp.nvip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evratia.R
import com.evratia.app.me.mp.nvip.fragment.NAudiomoduleFragment
import com.evratia.app.me.mp.nvip.fragment.NGraphicmoduleFragment
import com.evratia.app.me.mp.nvip.fragment.NPicturemoduleFragment
import com.evratia.app.me.mp.nvip.fragment.NVideomoduleFragment
import kotlinx.android.synthetic.main.actvity_nvip_ntemplate.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter.ViewPagerBean

class NtemplateActivity : BaseActivity() {
    private val fragments = ArrayList<ViewPagerBean>()
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NtemplateActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_nvip_ntemplate)
        initView()
    }

    private fun initView() {
        fragments.add(ViewPagerBean(NPicturemoduleFragment(), "图片模块"))
        fragments.add(ViewPagerBean(NVideomoduleFragment(),"视频模块"))
        fragments.add(ViewPagerBean(NGraphicmoduleFragment(),"图文模块"))
        fragments.add(ViewPagerBean(NAudiomoduleFragment(),"音频模块"))

        // The adapter must be set before setupWithViewPager, since the TabLayout builds its tabs
        // from the adapter attached at that call.
        ui_layout_templaten.adapter = ViewPagerAdapter(this,fragments)
        // A limit of 4 keeps all four pages within the retained range from any position.
        ui_layout_templaten.offscreenPageLimit = fragments.size
        ui_layout_templaten.currentItem = 0
        ui_layout_template.setupWithViewPager(ui_layout_templaten)
    }
}
