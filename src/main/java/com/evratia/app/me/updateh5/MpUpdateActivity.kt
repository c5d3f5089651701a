/*
 * Shows a tabbed editing screen: a view pager with a tab strip whose set of pages depends on a VIP
 * flag. onCreate inflates the layout and takes the MainViewModel held by the live MainActivity,
 * when there is one. It then observes that model's isVip value, and each change to a new value
 * clears the shared page list and rebuilds the adapter and tabs. If MainActivity.instance is null
 * at creation, no observer is registered and the pager stays empty.
 */
package com.evratia.app.me.updateh5

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.updateh5.fragment.AssetinformationFragment
import com.evratia.app.me.updateh5.fragment.BasicinformationFragment
import com.evratia.app.me.updateh5.fragment.EducationandtrainingFragment
import com.evratia.app.me.updateh5.fragment.HonorachievementFragment
import com.evratia.app.me.updateh5.fragment.SupplyanddemandFragment
import com.evratia.app.me.updateh5.fragment.TemplatemanagementFragment
import com.evratia.app.me.updateh5.fragment.WorkexperienceFragment
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_mp_update.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter

class MpUpdateActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen with a bare intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, MpUpdateActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null when MainActivity.instance was null in onCreate, and then no pages are ever
     * built.
     */
    private var mainviewModel: MainViewModel? = null
    /**
     * Shared by both init methods and handed to the adapter as its page list, so each rebuild
     * clears it first.
     */
    private val fragment = ArrayList<ViewPagerAdapter.ViewPagerBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mp_update)

        // Scoping the provider to MainActivity's instance reuses that activity's MainViewModel, so
        // this screen sees the same isVip state.
        if (MainActivity.instance != null) {
            mainviewModel =
                ViewModelProvider(MainActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(application)).get(
                    MainViewModel::class.java
                )
        }
        initView()
    }
    /**
     * The last VIP state applied; it starts as null so the first emitted value always builds
     * pages.
     */
    private var isVip: Boolean? = null
    private fun initView() {
        mainviewModel?.isVip?.observe(this) {
            // A repeated value is ignored, so the pager is not rebuilt with fresh fragments; a
            // change such as true to false rebuilds it.
            if (isVip == it) return@observe
            isVip = it
            if (it) {
                initVIP()
            } else {
                initNormal()
            }
        }
    }

    private fun initNormal(){

        this.fragment.clear()
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(BasicinformationFragment(), "主页"))
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(TemplatemanagementFragment(), "首页图文"))
        this.ui_layout_update.adapter = ViewPagerAdapter(this, this.fragment)
        this.ui_layout_update.offscreenPageLimit = this.fragment.size // 预加载所有页面

        this.ui_layout_update.currentItem = 0
        // Two tabs use fixed mode and share the width, while the seven-tab VIP layout below
        // switches to scrollable mode.
        this.ui_layout_template.tabMode = TabLayout.MODE_FIXED
        // Runs after the adapter is set, so the tabs are created from the adapter's pages and
        // titles.
        this.ui_layout_template.setupWithViewPager(this.ui_layout_update)
    }
    private fun initVIP(){


        this.fragment.clear()
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(BasicinformationFragment(), "基础信息"))
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(TemplatemanagementFragment(), "首页图文"))
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(EducationandtrainingFragment(), "教育培训"))
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(WorkexperienceFragment(), "工作经历"))
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(HonorachievementFragment(), "荣誉成就"))
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(AssetinformationFragment(), "资产信息"))
        this.fragment.add(ViewPagerAdapter.ViewPagerBean(SupplyanddemandFragment(), "供求需求"))
        this.ui_layout_update.adapter = ViewPagerAdapter(this, this.fragment)
        this.ui_layout_update.offscreenPageLimit = this.fragment.size // 预加载所有页面

        this.ui_layout_update.currentItem = 0
        this.ui_layout_template.tabMode = TabLayout.MODE_SCROLLABLE
        this.ui_layout_template.setupWithViewPager(this.ui_layout_update)
    }

}
