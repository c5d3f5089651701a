/*
 * Builds the VIP center screen: a ViewPager2 of cards, a three-column grid of plans to buy and a
 * four-column grid of benefits. onCreate sets up the ViewModel and the EventBus subscription. It
 * then calls initView, which creates all three adapters, and only then initData, which starts
 * three requests whose callbacks fill those lateinit adapters. Picking a plan shows its price. The
 * buy button sends the picked plan's id and opens the returned string in a web view. A VIP
 * RefreshEvent reloads the user's VIP info until the subscription is removed in onDestroy.
 */
package com.evratia.app.me.vip_center

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.evratia.R
import com.evratia.app.me.vip_center.adapter.VipCardAdapter
import com.evratia.app.me.vip_center.adapter.VipRightAdapter
import com.evratia.app.me.vip_center.adapter.VipSelectAdapter
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.event.RefreshEvent
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.vip.UserVipInfo
import com.evratia.main.net.bean.vip.VipBenefitInfo
import com.evratia.main.net.bean.vip.VipSelectData
import com.evratia.main.widget.CLTWebViewActivity

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_core.ui.page_transformer.ScaleTransformer
import me.calvitra.lib_core_ktx.toast2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipCenterActivity : BaseActivity(){
    private lateinit var viewModel: VipCenterViewModel

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, VipCenterActivity::class.java))
        }
    }
    private lateinit var cardAdapter: VipCardAdapter
    private lateinit var selectAdapter: VipSelectAdapter
    private lateinit var rightAdapter: VipRightAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager().transparent(this, false)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(VipCenterViewModel::class.java)
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        setContentView(R.layout.actvity_vip_center)

        // initView must run before initData, because the network callbacks call setData on
        // adapters that initView assigns.
        initView()
        initData()
    }

    private fun initView() {
        cardAdapter = VipCardAdapter()
        findViewById<ViewPager2>(me.calvitra.app.R.id.vip_card).apply {
            // This equals the number of card entries, which is one today, so every card page stays
            // attached. ViewPager2 rejects 0, so an empty vipCard would throw here.
            offscreenPageLimit = viewModel.vipCard.size
            adapter = cardAdapter // 设置adapter
            setCurrentItem(0) // 默认显示第0个
            // RecyclerView 添加间距
            val recyclerview = getChildAt(0) as RecyclerView
            recyclerview.setPadding(60, 0, 60, 0)
            recyclerview.clipToPadding = false

            // 添加PageTransformer
            val compositePageTransformer: CompositePageTransformer = CompositePageTransformer().apply {
                // 图片缩小
                addTransformer(ScaleTransformer())
            }
            setPageTransformer(compositePageTransformer)
        }
        // Only the second value of each pair is passed, so the single entry gives a list holding
        // just R.mipmap.icon_vip_center_person.
        cardAdapter.setData(viewModel.vipCard.map { it.second }) // 刷新数据

        findViewById<RecyclerView>(me.calvitra.app.R.id.vip_select_rec).apply {
            layoutManager = GridLayoutManager(this@VipCenterActivity, 3)
            // When a plan is picked, its price is shown, or "0" when the callback gets null.
            selectAdapter = VipSelectAdapter() { position, data ->
                this@VipCenterActivity.findViewById<TextView>(me.calvitra.app.R.id.vip_center_current_select_price).text = data?.price ?: "0"
            }
            adapter = selectAdapter
        }

        findViewById<RecyclerView>(me.calvitra.app.R.id.vip_right_rec).apply {
            layoutManager = GridLayoutManager(this@VipCenterActivity, 4)
            rightAdapter = VipRightAdapter()
            adapter = rightAdapter
        }

        findViewById<TextView>(me.calvitra.app.R.id.vip_center_buy).setOnClickListener {
            gotoBuyVip()
        }
    }
    private fun initData() {
        getVipRightInfo()
        getUserVipInfo()
        getVipSelectData()
    }

    private fun getVipRightInfo() {
        CLTRetrofitManager.getVipRightInfo(this).subscribe(object : CLTHttpObserver<List<VipBenefitInfo>?>(){
            override fun onSuccess(warning: String?, t: List<VipBenefitInfo>?) {
                // If the body is null, the benefit grid is left unchanged.
                t?.apply {
                    val list = ArrayList<VipRightAdapter.VipRightBean>()
                    forEach { item->
                        list.add(VipRightAdapter.VipRightBean(item.title ?: "", CLTBaseUrlConfig.getFileUrl() + item.pic, item.conten?.replace(",", ",\n")))
                    }
                    rightAdapter.setData(list)
                }
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }
    private fun getUserVipInfo() {
        CLTRetrofitManager.getUserVipInfo(this).subscribe(object : CLTHttpObserver<UserVipInfo?>(){
            override fun onSuccess(warning: String?, t: UserVipInfo?) {
                // The result is passed straight to the card adapter, null included.
                cardAdapter.setData(t)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }
    private fun getVipSelectData() {
        // The request is made with the argument 1 and the list goes straight to the plan grid,
        // null included.
        CLTRetrofitManager.getVipSelectData(this, 1).subscribe(object : CLTHttpObserver<List<VipSelectData>?>(){
            override fun onSuccess(warning: String?, t: List<VipSelectData>?) {
                selectAdapter.setData(t)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun gotoBuyVip(){
        // The id is null when nothing is selected or the selected plan has no id, and in both
        // cases the request is skipped.
        val memberId = selectAdapter.getCurrentData()?.id
        if (memberId == null) {
            toast2("请选择VIP")
            return
        }

        CLTRetrofitManager.gotoBuyVip(this, memberId).subscribe(object : CLTHttpObserver<String?>(){
            override fun onSuccess(warning: String?, t: String?) {
                // The returned string is handed to the web view screen as is.
                CLTWebViewActivity.start(this@VipCenterActivity, t)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate, so the destroyed activity no longer
        // receives events.
        EventBus.getDefault().unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent){
        // Runs on the main thread, so the reload touches the card adapter from the UI thread.
        // RefreshEvent types other than VIP are ignored.
        if(event.type == RefreshEvent.RefreshType_VIP) getUserVipInfo()
    }
}
