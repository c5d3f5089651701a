package com.evratia.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.publish.PublishActivity
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.event.HomeEvent
import com.evratia.main.event.RefreshEvent
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.im.IMGroupData
import com.evratia.main.net.bean.userinfo.MoneyInfo
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.widget.CheckAppUpdate
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_core.app.appinfo.AppManager
import me.calvitra.lib_core.app.color.ColorManager
import me.calvitra.lib_core_ktx.getInt
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.getObj
import me.calvitra.lib_core_ktx.toObject
import me.calvitra.lib_core_ktx.toast2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts the bottom tab bar built from viewModel.fragments; each tab view's tag is its
 * MainBottom.tag and selects what a click does.
 */
class MainActivity: BaseActivity(), View.OnClickListener {
    private lateinit var fragmentManager : FragmentManager2
    private var unreadTabIndicatorView : TabIndicatorView? = null
    private lateinit var viewModel : MainViewModel
    val tabs = ArrayList<TabIndicatorView>()
    private var checkNewApp = CheckAppUpdate()

    companion object{
        // 类似于单例模式,不是泄漏
        var instance: MainActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared again in onDestroy, so it is non-null only while this activity is alive.
        instance = this
        val statusBarManager = StatusBarManager()
        statusBarManager.transparent(this, false)
        setContentView(R.layout.activity_main)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MainViewModel::class.java)

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // Tabs must exist before initView: the unread observer writes to the "im" tab view picked
        // out here.
        initFragmentLayout()
        initView()
        initData()
    }

    private fun initFragmentLayout(){
        // The first entry is shown at once; currentTab("home") below then highlights its tab.
        fragmentManager = FragmentManager2(this, R.id.main_container).apply { replaceFragment(viewModel.fragments[0].fragment) }

        for (tab in viewModel.fragments){
            val tabIndicatorView = TabIndicatorView(this).apply {
                // Zero width with weight 1 splits the bar equally, so five tabs each take a fifth.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
                tag = tab.tag
                setTabIcon(tab.defaultIcon, tab.selectIcon)
                setTabTitle(tab.title)
                setOnClickListener(this@MainActivity)
            }
            tabs.add(tabIndicatorView)
            findViewById<LinearLayout>(me.calvitra.app.R.id.tabhost).addView(tabIndicatorView)
            if (tabIndicatorView.tag == "im") unreadTabIndicatorView = tabIndicatorView
        }

        currentTab("home")
    }

    override fun onClick(v: View?) {
        // Every tab view carries a String tag set in initFragmentLayout.
        val tag = v?.tag as String
        when (tag) {
            "publish" -> PublishActivity.start(this)
            else -> currentTab(tag)
        }
    }

    private fun currentTab(tag: String) {
        // 切换图标
        tabs.forEach {
            if (it.tag == tag) {
                it.setTabSelected(true)
                // 0xFFFB883F exceeds Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps the
                // ARGB bits as a negative Int.
                it.setTitleColor(0xFFFB883F.toInt())
            } else {
                it.setTabSelected(false)
                it.setTitleColor(ColorManager().textColorDefault)
            }
        }

        // 切换Fragment
        val currentFragments = viewModel.fragments.filter { it.tag == tag }
        // An unmatched tag changes only the highlight, not the page.
        if (currentFragments.any()) fragmentManager.changeFragment(currentFragments[0].fragment)

        // 切换显示状态栏和不显示状态栏
        when (tag) {
            "home", "me" -> StatusBarManager().transparent(this, false)
            "contract", "im" -> StatusBarManager().transparent(this, true)

        }
    }

    // 初始化View组件
    private fun initView() {
        // 监听消息未读数
        viewModel.unreadNum.observe(this, Observer<Int> {
            // A null count is shown as 0.
            unreadTabIndicatorView?.setTabUnreadCount(it ?: 0)
        })

        // 监听更新用户信息
        viewModel.updateUserInfo.observeForever {
            // updateUserInfo and updateMoneyInfo start as true, so both requests fire as soon as
            // these observers are added.
            updateUserInfo()
        }

        // 监听更新余额
        viewModel.updateMoneyInfo.observeForever {
            updateMoneyInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEvent(event: HomeEvent){
        // position indexes viewModel.fragments, so 0 is "home" and 4 is "me".
        currentTab(viewModel.fragments[event.position].tag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent){
        when(event.type){
            // Only type 2 triggers a reload here; other types are ignored.
            RefreshEvent.RefreshType_VIP -> updateUserInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        instance = null
    }

    private fun initData(){
        // 非调试包检查新版本更新
        if (!AppManager().isDebug(this)) updateNewApp()
        // 互联 tab badge before that tab is first opened: the unread counts of the first page of conversations
        CLTRetrofitManager.getImConversationList(this, 1).subscribe(object : CLTHttpObserver<IMGroupData>() {
            override fun onSuccess(warning: String?, t: IMGroupData?) { viewModel.unreadNum.value = t?.lists?.sumOf { it.uncount ?: 0 } ?: 0 }
            override fun onError(errMessage: String?) = toast2(errMessage)
        })
    }

    /**
     * 请求用户信息
     */
    private fun updateUserInfo(){
        CLTRetrofitManager.getMyUserInfo(this).subscribe(object : CLTHttpObserver<UserInfo>(){
            override fun onSuccess(warning: String?, t: UserInfo?) {
                viewModel.userInfo.value = t

                // vip该数据为json,而json转换为Bean时,无法进行完整保存,需要获取其中的我们需要的参数
                val toObject = t?.current_user_is_vip?.toObject
                val status = toObject.getObj("status")
                val expired_time = toObject.getObj("expired_time")
                // A missing vip field passes null for both status and expiry.
                CLTUserInfo.isVip(status?.getInt(), expired_time?.getLong())

                viewModel.isVip.value = CLTUserInfo.isVip(CLTUserInfo)

                CLTUserInfo.setHeaderPic(t?.user?.head_pic) // 保存用户头像
                CLTUserInfo.setPhone(t?.user?.phone) // 保存用户手机号
                CLTUserInfo.setId(t?.user?.id) // 用户Id
                CLTUserInfo.setNickName(t?.user?.nickname)
                // A real name is stored only at status 4, which marks verification passed.
                if (t?.ident != null && t.ident.status == 4) CLTUserInfo.setRealName(t.ident.name)
                // No ident in the response is reported as state 1.
                viewModel.realNameState.value = t?.ident?.status ?: 1 // 实名状态
            }

            override fun onError(errMessage: String?) = toast2(errMessage)
        })
    }

    /**
     * 更新金额
     */
    private fun updateMoneyInfo(){
        CLTRetrofitManager.getMoneyInfo(this).subscribe(object : CLTHttpObserver<MoneyInfo>(){
            override fun onSuccess(warning: String?, t: MoneyInfo?) {
                val red_env = t?.red_env
                val rebatebonus = t?.rebatebonus
                val balance = t?.balance

                t?.red_env = red_env
                t?.rebatebonus = rebatebonus
                t?.balance = balance
                viewModel.moneyInfo.value = t
            }

            override fun onError(errMessage: String?) = toast2(errMessage)
        })
    }

    // 更新新的版本
    private fun updateNewApp(){
        CLTRetrofitManager.updateNewApp(this).subscribe(object : CLTHttpObserver<Any>(){
            // The raw response is handed on untyped; CheckAppUpdate interprets it.
            override fun onSuccess(warning: String?, t: Any?) = checkNewApp.start(this@MainActivity, t)
            override fun onError(errMessage: String?) = toast2(errMessage)
        })
    }
}
