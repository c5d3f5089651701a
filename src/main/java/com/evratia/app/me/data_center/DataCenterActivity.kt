/*
 * Hosts four data-center tabs in a ViewPager and shows summary counts fetched from the server.
 * Each tab uses a custom view that carries an unread dot. onCreate reads the starting tab,
 * initView builds the tabs and pager and links them both ways, and initData requests the counts.
 * On success the counts fill the text views, dots appear on tabs with unseen items, and the
 * starting tab is reported as seen. After that, selecting a page whose dot is showing hides the
 * dot and reports that tab through sendSeeData.
 */
package com.evratia.app.me.data_center

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evratia.R
import com.evratia.app.me.data_center.fragment.DataCenterFavoritedFragment
import com.evratia.app.me.data_center.fragment.DataCenterLikedFragment
import com.evratia.app.me.data_center.fragment.DataCenterLookedFragment
import com.evratia.app.me.data_center.fragment.DataCenterLookedOpusFragment
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.DataCenterData
import com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener
import com.google.android.material.tabs.TabLayout.ViewPagerOnTabSelectedListener
import kotlinx.android.synthetic.main.activity_data_center.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.impl.OnPageChangeListenerImpl
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter.ViewPagerBean
import me.calvitra.lib_core_ktx.invisible
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible

class DataCenterActivity : BaseActivity() {
    /**
     * Position of the tab to open first. It comes from the "index" extra and defaults to 0.
     */
    private var index : Int = 0

    companion object{
        fun start(context: Context){
            val i = Intent(context, DataCenterActivity::class.java)
            context.startActivity(i)
        }

        /**
         * A null index is stored as a null extra, and getIntExtra then returns its default of 0.
         * Callers should pass 0–3 to match the order of fragments.
         */
        fun start(context: Context, index: Int?){
            val i = Intent(context, DataCenterActivity::class.java)
            i.putExtra("index", index)
            context.startActivity(i)
        }
    }

    /**
     * List order fixes the tab positions 0–3. fragmentTabViews, the hard-coded dot indices in
     * getCenterUserInfo and the lookup by title in sendSeeData all depend on this order.
     */
    private val fragments = arrayListOf(
            ViewPagerBean(DataCenterLookedFragment(), "看我名片"), // 0
            ViewPagerBean(DataCenterLookedOpusFragment(), "看我作品"), // 1
            ViewPagerBean(DataCenterFavoritedFragment(), "谁收藏我"), // 2
            ViewPagerBean(DataCenterLikedFragment(), "谁点赞我"), // 3
    )
    /**
     * Holds one custom tab view per entry in fragments, at the same index, so a page position can
     * find its dot.
     */
    private val fragmentTabViews = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager().transparent(this@DataCenterActivity, false)
        setContentView(R.layout.activity_data_center)
        // index must be read before initView, because the deferred page switch there uses it.
        index = intent.getIntExtra("index", 0)
        initView()
        initData()
    }

    private fun initView() {
        for(fragmentBean in fragments){
            val view: View = View.inflate(this@DataCenterActivity, R.layout.tab_layout_datacenter, null)
            val title: TextView = view.findViewById(R.id.tab_layout_text)
            title.text = fragmentBean.title
            fragmentTabViews.add(view)
            data_center_tab.addTab(data_center_tab.newTab().setCustomView(view))
        }
        data_center_vp.adapter = ViewPagerAdapter(this@DataCenterActivity, fragments)
        // Posting defers the page switch until after setup. The pager already has its adapter by
        // the time the switch runs.
        data_center_tab.post {
            data_center_vp.currentItem = index
        }
        // Using the full size keeps all four pages alive, so swiping never recreates them.
        data_center_vp.offscreenPageLimit = fragments.size
        // Two listeners keep the two widgets in step: page swipes move the tab indicator, and tab
        // taps move the pager.
        data_center_vp.addOnPageChangeListener(TabLayoutOnPageChangeListener(data_center_tab))
        data_center_tab.setOnTabSelectedListener(ViewPagerOnTabSelectedListener(data_center_vp))

        data_center_vp.addOnPageChangeListener(object : OnPageChangeListenerImpl(){
            override fun onPageSelected(position: Int) {
                val view = fragmentTabViews.getOrNull(position)
                val point : ImageView? = view?.findViewById(R.id.tab_layout_point)
                // A request goes out only when the dot is showing, so switching between pages with
                // no unseen items sends nothing.
                if(point?.visibility == View.VISIBLE) {
                    point.invisible()
                    sendSeeData(position)
                }
            }
        })
    }


    private fun initData() {
        getCenterUserInfo()
    }

    private fun getCenterUserInfo() {
        CLTRetrofitManager.getCenterData(this).subscribe(object : CLTHttpObserver<DataCenterData>(){
            override fun onSuccess(warning: String?, data: DataCenterData?) {
                mp_looked_count.text = (data?.traffic?:0).toString() // 流量
                mp_today_namecard_looked_count.text = (data?.current_day_traffic_count?:0).toString() // 今日名片
                mp_picturelooked_count.text = (data?.circle_total_visit_count?:0).toString() // 作品
                mp_favorites.text = (data?.favorite_count?:0).toString() // 收藏
                mp_like.text = (data?.likes_count?:0).toString() // 点赞
                mp_share.text = (data?.shares?:0).toString() // 分享

                    // Tabs 0 and 1 both read not_see_traffic_count. For example,
                    // not_see_traffic_count = 3 with the other counts at 0 lights the dots on tabs
                    // 0 and 1 only.
                    if((data?.not_see_traffic_count?:0) > 0) fragmentTabViews[0].findViewById<ImageView>(R.id.tab_layout_point).visible()
                    if((data?.not_see_traffic_count?:0) > 0) fragmentTabViews[1].findViewById<ImageView>(R.id.tab_layout_point).visible()
                    if((data?.not_see_favorite_count?:0) > 0) fragmentTabViews[2].findViewById<ImageView>(R.id.tab_layout_point).visible()
                    if((data?.not_see_likes_count?:0) > 0) fragmentTabViews[3].findViewById<ImageView>(R.id.tab_layout_point).visible()
                    // The starting tab is reported whether or not its dot is showing. This differs
                    // from onPageSelected, which reports only when the dot is visible.
                    sendSeeData(index)
            }

            override fun onError(errMessage: String?) {
                // On error a toast is shown, and the count views keep whatever the layout set.
                toast2(errMessage)
            }

        })
    }

    private fun sendSeeData(position: Int) {
        // The server type comes from the tab title. The first two titles both map to 0, the
        // favorites tab to 1 and the likes tab to 2, and any other title falls back to 0. For
        // example, position 2 sends type 1.
        val type: Int = when (fragments[position].title) {
            "看我名片" -> 0
            "看我作品" -> 0
            "谁收藏我" -> 1
            "谁点赞我" -> 2
            else -> 0
        }
        CLTRetrofitManager.sendSeeData(this, type).subscribe(object : CLTHttpObserver<Any?>() {
            override fun onSuccess(warning: String?, data: Any?) {
                val view = fragmentTabViews.getOrNull(position)
                val point : ImageView? = view?.findViewById(R.id.tab_layout_point)
                // The dot is hidden again after success. This covers the starting tab, whose dot
                // getCenterUserInfo may have just shown without onPageSelected firing.
                if(point?.visibility == View.VISIBLE) point.invisible()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }

        })
    }
}
