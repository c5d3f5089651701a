/*
 * Shows a business-card profile screen, either the signed-in user's own card or another user's,
 * depending on the "type" extra that the companion start functions put into the intent. onCreate
 * reads the extras. initView then builds the card pager, the info grid and the click handlers, and
 * initData fills the header and the grid. For the user's own card, the shared MainViewModel's
 * isVip and userInfo LiveData pick the VIP or normal layout and fill the header. For another
 * user's card, those observers return early and one network request supplies both the user info
 * and the VIP decision. The VIP and normal branches refill the shared fragments list with
 * different tabs and show different favorite buttons.
 */
package com.evratia.app.me.mp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.evratia.app.me.MeNMpFragment
import com.evratia.app.me.adapter.MeInfoAdapter
import com.evratia.app.me.mp.fragment.CommerceFragment
import com.evratia.app.me.mp.fragment.DetailFragment
import com.evratia.app.me.mp.fragment.LeavingmessageFragment
import com.evratia.app.me.mp.nvip.fragment.NDetailFragment
import com.evratia.app.me.mp.nvip.fragment.NPhotoFragment
import com.evratia.app.me.vip_center.VipCenterActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.event.HomeEvent
import com.evratia.main.event.RefreshEvent
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout

import java.io.Serializable

import kotlin.math.abs

import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.utils.glideOptionsHeader
import me.calvitra.lib_core.app.phone.PhoneManager
import me.calvitra.lib_core.app.sms.SMSManager
import me.calvitra.lib_core.data.StringManager
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter
import me.calvitra.lib_core_ktx.getInt
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.getObj
import me.calvitra.lib_core_ktx.getToObject
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible
import me.calvitra.lib_core_ktx.dp

import org.greenrobot.eventbus.EventBus

class MpDetailActivity : BaseActivity() {

    companion object {
        const val Normal = 0 // 入口, 我的名片网
        const val Edit = 1 // 从名片编辑进入
        const val Others = 2 // 从其他入口访问别人的名片

        const val OtherTypeHome = 10 // 对方的好友列表
        const val OtherTypeIM = 11 // 好友的通信录
        const val OtherTypeDataCenter = 12 // 个人数据中心

        /**
         * Set in onCreate and cleared in onDestroy. If two screens are open, it points to the last
         * one created, and destroying either one sets it to null.
         */
        var instance: MpDetailActivity? = null
        fun start(context: Context){
            val intent = Intent(context, MpDetailActivity::class.java).apply {
                putExtra("type", Normal)
            }
            context.startActivity(intent)
        }
        fun startFormEdit(context: Context){
            val intent = Intent(context, MpDetailActivity::class.java).apply {
                putExtra("type", Edit)
            }
            context.startActivity(intent)
        }
        /**
         * The user id is stored as a Serializable so that a null id can be put in. onCreate reads
         * it back with getIntExtra, which falls back to -1 when the extra is absent or null.
         */
        fun startFormOthers(context: Context, othersUserid: Int?, otherType: Int){
            val intent = Intent(context, MpDetailActivity::class.java).apply {
                putExtra("type", Others)
                putExtra("others", othersUserid as Serializable?)
                putExtra("otherType", otherType)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: MpDetailModel
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private lateinit var adapter: MeInfoAdapter
    private var mainviewModel: MainViewModel? = null
    private val fragments = ArrayList<ViewPagerAdapter.ViewPagerBean>()
    /**
     * Read from the intent in onCreate. Every branch compares it with Others to choose between the
     * signed-in user and the visited user.
     */
    private var type: Int = Normal // 区分 0/1/2 名片网主页 /点击名片编辑进入 /点击别人的名片
    private var othersUserid: Int? = null
    /**
     * This default is overwritten in onCreate, which uses -1 when the extra is missing.
     * getOthersUseInfo then maps that value to a null source label.
     */
    private var otherType: Int = OtherTypeHome

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MpDetailModel::class.java)
        // Scoped to MainActivity, so this screen sees the same isVip and userInfo LiveData as the
        // main screen. If MainActivity is not alive, the field stays null, no observers are
        // attached, and the user's own card never gets filled.
        if (MainActivity.instance != null) mainviewModel = ViewModelProvider(MainActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(application)).get(MainViewModel::class.java)
        setContentView(com.evratia.R.layout.activity_me_mp)
        type = intent.getIntExtra("type", Normal)
        othersUserid = intent.getIntExtra("others", -1)
        otherType = intent.getIntExtra("otherType", -1)

        initView()
        initData()
    }

    private fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.mp_toolbar))
        // The view model outlives activity recreation, so without clearing, each recreation would
        // append two more card pages to the list.
        viewModel.mpCardfragments.clear()
        viewModel.mpCardfragments.add(ViewPagerAdapter.ViewPagerBean(MpMpFragment.instance(type, othersUserid, otherType))) // 名片网的缩略
        viewModel.mpCardfragments.add(ViewPagerAdapter.ViewPagerBean(MeNMpFragment.instance(2, type, othersUserid, otherType))) // 名片

        findViewById<ViewPager>(R.id.mp_mpviewpapger).adapter = ViewPagerAdapter(this, viewModel.mpCardfragments)

        // For another user's card, the VIP or normal choice comes from the response in
        // getOthersUseInfo instead, so this observer ignores changes.
        mainviewModel?.isVip?.observe(this, Observer {
            if (type == Others) return@Observer
            if (it) initVIP(mainviewModel?.userInfo?.value) else initNormal(mainviewModel?.userInfo?.value) // 初始Vip 和 普通, 用于区分
        })

        // Both layouts start hidden or neutral until a VIP or normal branch picks one.
        gone(findViewById<View>(R.id.vip))
        viewPagerAdapter = ViewPagerAdapter(this, fragments)
        findViewById<ViewPager>(R.id.ui_layout_vp).adapter = viewPagerAdapter
        // Keeps up to eight pages on each side alive, so none of the four VIP tabs is destroyed
        // and rebuilt while swiping.
        findViewById<ViewPager>(R.id.ui_layout_vp).offscreenPageLimit = 8
        findViewById<ViewPager>(R.id.ui_layout_vp).currentItem = 0 //页面初始化
        // setupWithViewPager watches the adapter, so the tabs are rebuilt whenever initNormal or
        // initVIP replaces the fragments and calls notifyDataSetChanged.
        findViewById<TabLayout>(R.id.ui_layout_tab).setupWithViewPager(findViewById(R.id.ui_layout_vp))

        findViewById<ImageView>(R.id.me_mp_back).setOnClickListener { finish() }
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val offset = abs(verticalOffset)
                val totalScrollRange = findViewById<AppBarLayout>(R.id.appbar).totalScrollRange
                val space = 10f.dp
            }

        })
        // The adapter calls this with an action code. Code 1 dials, 0 opens SMS and 3 likes; any
        // other code does nothing. For the phone actions, data.any holds the number, or null when
        // privacy hides it.
        val onItemClick = fun(type : Int, data : MpDetailModel.MeInfoPair){
            when(type) {
                // 点击打电话
                1 -> {
                    // Because this is an anonymous function, the return inside also exits only
                    // this click handler, right after the toast.
                    if (data.any == null) toast2(this, "该用户的电话信息已隐藏").also { return }
                    PhoneManager().call2Dial(this, data.any as? String)
                }

                // 点击发送短信
                0 -> {
                    if (data.any == null) toast2(this, "该用户的电话信息已隐藏").also { return }
                    SMSManager().send2Box(this, data.any as? String, "")
                }

                // 点击点赞 (点过为true, 不可继续点赞)
                3 -> {
                    // A filled icon marks the card as already liked, so a repeat tap stops here.
                    // Example: a count of "5" becomes "6"; a missing or non-numeric count becomes
                    // 0 + 1 = "1".
                    if (data.first == com.evratia.R.mipmap.icon_me_mp_nice) return
                    data.first = com.evratia.R.mipmap.icon_me_mp_nice
                    data.second = ((data.second.getInt() ?: 0) + 1).toString()
                    adapter.notifyDataSetChanged()
                    // The icon and count change locally before the request is sent. A failed
                    // request only shows a toast and does not undo them.
                    sendLikeData()
                }
            }
        }
        adapter = MeInfoAdapter(onItemClick)
        findViewById<RecyclerView>(R.id.information_rec).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.information_rec).adapter = adapter
        // Shows the grid's starting entries before any user info arrives. initBaseUserInfo later
        // fills in phone, visit and like values.
        adapter.setData(viewModel.information)

        findViewById<LinearLayoutCompat>(R.id.customer_service).setOnClickListener {
            val customServiceUrl = "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SIGN"
            CLTWebViewActivity.start(this, customServiceUrl)
        }
        findViewById<TextView>(R.id.free_business_card).setOnClickListener {
            // Passes the current session token as a query parameter so the web page can identify
            // the user.
            val businessCardUrl = "https://cardsite.example/index?token=${CLTUserInfo.token}"
            CLTWebViewActivity.start(this, businessCardUrl)
        }
        findViewById<LinearLayoutCompat>(R.id.me_mp_goto_home).setOnClickListener {
            // Posts HomeEvent(0) for home-screen subscribers, closes this screen, and uses the
            // same animation for enter and exit.
            EventBus.getDefault().post(HomeEvent(0))
            finish()
            overridePendingTransition(com.evratia.R.anim.home_publish_normal, com.evratia.R.anim.home_publish_normal)
        }
        findViewById<TextView>(R.id.my_mp_wang).setOnClickListener {
            // Posts HomeEvent(4) to the same subscribers before closing, with no custom
            // transition.
            EventBus.getDefault().post(HomeEvent(4))
            finish()
        }
    }

    /**
     * The normal layout has two tabs, home page and album. Calling it again replaces the tabs
     * rather than adding to them, because the list is cleared first.
     */
    private fun initNormal(userInfo: UserInfo?) {
        visible(findViewById<View>(R.id.normal))
        gone(findViewById<View>(R.id.vip))
        fragments.clear()
        fragments.add(ViewPagerAdapter.ViewPagerBean(NDetailFragment.instance(type, othersUserid, otherType), "主页"))
        fragments.add(ViewPagerAdapter.ViewPagerBean(NPhotoFragment.instance(type, othersUserid, otherType), "相册"))
        viewPagerAdapter.notifyDataSetChanged()

        // The favorite zone is hidden as soon as the request is sent, without waiting for the
        // server response.
        findViewById<MaterialButton>(R.id.mp_wang_favoritesn).setOnClickListener{
            sendFavData()
            normalFav()
        }

        // 收藏过
        if (userInfo?.other?.is_favorite == 1){
            normalFav()
        }

        findViewById<TextView>(R.id.go_to_vip)?.text = StringManager.Text("去开通VIP").underLine("去开通VIP").build()
        findViewById<TextView>(R.id.go_to_vip)?.setOnClickListener{
            VipCenterActivity.start(this)
        }
        // Shows the score label followed by datanumber, or 0 when any part of that chain is null.
        findViewById<TextView>(R.id.sincere_chat).text = "诚聊分" + (userInfo?.branch?.datanumber?.toUInt() ?: 0)
    }

    /**
     * 普通
     */
    private fun normalFav() {
        gone(findViewById<ConstraintLayout>(R.id.mp_wang_zonen))
    }

    /**
     * The VIP layout has four tabs: website, products, album and messages. The space view stays
     * hidden until vipFav shows it after a favorite.
     */
    private fun initVIP(userInfo: UserInfo?) {
        gone(findViewById<View>(R.id.normal))
        visible(findViewById<View>(R.id.vip))

        fragments.clear()
        fragments.add(ViewPagerAdapter.ViewPagerBean(DetailFragment.instance(type, othersUserid, otherType), "官网"))
        fragments.add(ViewPagerAdapter.ViewPagerBean(CommerceFragment.instance(type, othersUserid, otherType), "带货"))
        fragments.add(ViewPagerAdapter.ViewPagerBean(NPhotoFragment.instance(type, othersUserid, otherType), "相册"))
        fragments.add(ViewPagerAdapter.ViewPagerBean(LeavingmessageFragment.instance(type, othersUserid, otherType), "留言"))
        viewPagerAdapter.notifyDataSetChanged()

        gone(findViewById<View>(R.id.space))

        // This uses the VIP favorite button, a different view from the normal layout's
        // mp_wang_favoritesn, so each layout wires only its own button.
        findViewById<MaterialButton>(R.id.mp_wang_favorites).setOnClickListener{
            sendFavData()
            vipFav()
        }

        // 收藏过
        if (userInfo?.other?.is_favorite == 1){
            vipFav()
        }

        // Shows the same score label as initNormal, with 0 when any part of the chain is null.
        findViewById<TextView>(R.id.sincere_chat).text = "诚聊分" + (userInfo?.branch?.datanumber?.toInt() ?: 0)
    }

    /**
     * VIP
     */
    private fun vipFav() {
        // vip
        gone(findViewById<ConstraintLayout>(R.id.mp_wang_zone), findViewById<View>(R.id.view_space))
        findViewById<View>(R.id.space).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.mp_wang_heard)
            .setBackgroundResource(com.evratia.R.mipmap.icon_me_mp_wang_bgd)
    }


    /**
     * 初始化自己的数据
     */
    private fun initData() {
        // Fills the header for the user's own card each time the shared user info changes. For
        // another user's card, getOthersUseInfo calls initBaseUserInfo directly.
        mainviewModel?.userInfo?.observe(this, Observer<UserInfo> {
            if (type == Others) return@Observer
            initBaseUserInfo(it)
        })

        // 初始化别人的基本信息 && 座机
        if (type == Others) getOthersUseInfo()
    }

    /**
     * 填充我的基本信息 && 座机
     */
    private fun initBaseUserInfo(userInfo: UserInfo?) {
        // All three avatar views load the same file URL, built from the base file address plus
        // head_pic.
        Glide.with(this).load(CLTBaseUrlConfig.getFileUrl() + "${userInfo?.user?.head_pic}").apply(glideOptionsHeader).into(findViewById<ShapeableImageView>(R.id.mp_wang_icon))
        Glide.with(this).load(CLTBaseUrlConfig.getFileUrl() + "${userInfo?.user?.head_pic}").apply(glideOptionsHeader).into(findViewById<ShapeableImageView>(R.id.mp_wang_icon_vip))
        Glide.with(this).load(CLTBaseUrlConfig.getFileUrl() + "${userInfo?.user?.head_pic}").apply(glideOptionsHeader).into(findViewById<ShapeableImageView>(R.id.heaed_image))
        // Grid indices: 0 and 1 carry the phone number for SMS and call, 2 shows visits and 3
        // shows likes. The filled like icon at index 3 is what blocks a second like in
        // onItemClick.
        viewModel.information[3].first = if(userInfo?.other?.is_likes == 1) { com.evratia.R.mipmap.icon_me_mp_nice } else { com.evratia.R.mipmap.icon_me_mp_nicen }
        viewModel.information[2].second = userInfo?.user?.visit_count.toString()
        viewModel.information[3].second = userInfo?.other?.likes_count.toString()
        adapter.notifyItemRangeChanged(0, 2)
        // A privacy name flag of 1 shows the identity name; any other value shows the nickname. In
        // the else branch, userInfo is smart-cast to non-null because privacy?.name can equal 1
        // only when userInfo exists.
        if (userInfo?.privacy?.name != 1) {
            findViewById<TextView>(R.id.mp_wang_name_vip).text = (userInfo?.user?.nickname ?: "") + "名片网"
            findViewById<TextView>(R.id.mp_wang_namen).text = (userInfo?.user?.nickname ?: "") + "名片网"
            findViewById<TextView>(R.id.mp_title).text = (userInfo?.user?.nickname ?: "") + "名片网"
        } else {  // 根据隐私设置来显示用户信息
            findViewById<TextView>(R.id.mp_wang_name_vip).text = (userInfo.ident?.name ?: "") + "名片网"
            findViewById<TextView>(R.id.mp_wang_namen).text = (userInfo.ident?.name ?: "") + "名片网"
            findViewById<TextView>(R.id.mp_title).text = (userInfo.ident?.name ?: "") + "名片网"
        }
        // The number is exposed only when the phone flag is 1. Otherwise any is set to null, so
        // tapping call or SMS shows the hidden-phone toast.
        if (userInfo?.privacy?.phone != 1){  // 根据隐私设置来显示座机
            viewModel.information[0].any = null
            viewModel.information[1].any = null
        }else{
            viewModel.information[0].any = userInfo.user?.phone
            viewModel.information[1].any = userInfo.user?.phone
        }
        // Pushes the whole list back to the adapter so the updated phone entries take effect.
        adapter.setData(viewModel.information)
    }

    /**
     * 访问别人的名片网
     */
    private fun getOthersUseInfo(){
        // Sends a source label that matches the entry point, or null for any unknown otherType,
        // including the -1 used when the extra is missing.
        val from = when (otherType) {
            OtherTypeHome -> "对方的好友列表"
            OtherTypeIM -> "好友的通信录"
            OtherTypeDataCenter -> "个人数据中心"
            else -> null
        }
        CLTRetrofitManager.getOthersUserInfo(this, othersUserid, from).subscribe(object : CLTHttpObserver<UserInfo>(){
            override fun onSuccess(warning: String?, t: UserInfo?) {
                // The VIP field is parsed into an object. VIP requires status 1 and an
                // expired_time, in seconds, later than now. Example: expired_time 2000 with a
                // current time of 1500 seconds gives VIP; a missing expiry counts as 0 and gives
                // normal.
                val toObject = t?.current_user_is_vip?.getToObject()
                val status = toObject.getObj("status")?.getInt()
                val expire_time = toObject.getObj("expired_time")?.getLong()
                if (status == 1 && (expire_time ?: 0L) > 0L && (expire_time ?: 0L) > System.currentTimeMillis() / 1000) initVIP(t) else initNormal(t)
                // Runs after the layout is chosen, so the header is filled in whichever layout is
                // now visible.
                initBaseUserInfo(t)
            }

            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
            }
        })
    }

    private fun sendFavData(){
        // Targets the signed-in user's id, or the visited user's id when type is Others. The same
        // rule is used in sendLikeData.
        CLTRetrofitManager.sendFavData(this, if(type != Others) CLTUserInfo.getId() else othersUserid).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
                // On success, asks subscribers to refresh the contact list so that the new
                // favorite appears there.
                EventBus.getDefault().post(RefreshEvent(RefreshEvent.RefreshType_ContractList, null))
            }

            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
            }
        })
    }

    private fun sendLikeData(){
        CLTRetrofitManager.sendLikeData(this, if(type != Others) CLTUserInfo.getId() else othersUserid).subscribe(object : CLTHttpObserver<Any>(){
            // Success needs no further action, because onItemClick has already updated the icon
            // and the count.
            override fun onSuccess(warning: String?, t: Any?) {
            }

            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
            }
        })
    }
}
