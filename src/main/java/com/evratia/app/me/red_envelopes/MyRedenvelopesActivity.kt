/*
 * Hosts two red envelope fragments in a tabbed pager. onCreate sets the layout first and then
 * calls initView, which builds the page list, attaches it to the pager and binds the tab strip.
 * The pager views must exist before initView touches them.
 */
package com.evratia.app.me.red_envelopes

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evratia.R
import com.evratia.app.me.red_envelopes.fragment.CityredenvelopeFragment
import com.evratia.app.me.red_envelopes.fragment.PersonalredenvelopeFragment

import kotlinx.android.synthetic.main.activity_red_envelopes.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter.ViewPagerBean

/**
 * Description: 我的红包
 */
class MyRedenvelopesActivity : BaseActivity(){
    private  val fragments = ArrayList<ViewPagerBean>()

    companion object {

        // Launches the screen with no extras.
        fun start(context: Context) {
            context.startActivity(Intent(context, MyRedenvelopesActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_red_envelopes)

        initView()

        initData()

    }

    private fun initView() {


        fragments.add(ViewPagerBean(PersonalredenvelopeFragment(), "个人名片红包"))
        fragments.add(ViewPagerBean(CityredenvelopeFragment(), "城市名片红包"))


        update_layout_vpn.adapter = ViewPagerAdapter(this, fragments)
        // With two pages this keeps both fragments alive, so neither one is rebuilt on each swipe.
        update_layout_vpn.offscreenPageLimit = fragments.size
        update_layout_vpn.currentItem = 0
        // Binds the tabs to the pager, so tapping a tab and swiping stay in step.
        update_layout_tabn.setupWithViewPager(update_layout_vpn)

    }

    private fun initData() {

    }

}
