/*
 * Shows the four-tab witness screen: a view pager holds one fragment per tab, a tab layout follows
 * the pager, and a button opens the usage guide screen. onCreate sets the status bar, inflates the
 * layout, then wires the views in initView.
 */
package com.evratia.app.me.cloud_contract_witness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.fragment.IsentFragment
import com.evratia.app.me.cloud_contract_witness.fragment.IwitnessedFragment
import com.evratia.app.me.cloud_contract_witness.fragment.NewsFragment
import com.evratia.app.me.cloud_contract_witness.fragment.WitnessmeFragment
import kotlinx.android.synthetic.main.activity_cloud_contract_witness.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter

/**
 * 云合同-见证
 */
class CloudcontractActivity : BaseActivity(){
    companion object{
        fun start(context : Context){ context.startActivity(Intent(context, CloudcontractActivity::class.java)) }
    }

    /**
     * Built once per activity instance; list order fixes both tab order and page index, so index 0
     * is the first tab.
     */
    private val fragments = arrayListOf(
        ViewPagerAdapter.ViewPagerBean(WitnessmeFragment(),"见证我的"),
        ViewPagerAdapter.ViewPagerBean(IwitnessedFragment(),"我见证的"),
        ViewPagerAdapter.ViewPagerBean(IsentFragment(),"我发送的"),
        ViewPagerAdapter.ViewPagerBean(NewsFragment(),"消息"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarManager().transparent(this, false)

        setContentView(R.layout.activity_cloud_contract_witness)
        // Must follow setContentView, because the synthetic view references resolve against the
        // inflated layout.
        initView()
    }

    /**
     * 初始化
     */
    private fun initView(){
        cloud_viewpapger.adapter = ViewPagerAdapter(this, fragments)
        cloud_viewpapger.currentItem = 0
        // With four pages and a limit of four, every page stays loaded once created instead of
        // being destroyed when off screen.
        cloud_viewpapger.offscreenPageLimit = fragments.size
        // Runs after the adapter is set, since the tabs are built from the pager's adapter.
        data_center_tab.setupWithViewPager(cloud_viewpapger)

        use_guide.setOnClickListener {  UseguideActivity.start(this@CloudcontractActivity)  }
    }
}
