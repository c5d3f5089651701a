/*
 * Builds the "me" profile screen: a name-card header, a scroll-triggered toolbar, a banner and
 * several four-column icon grids whose taps open screens or web pages, most with the user's token
 * added to the URL. Two view models are fetched from the host activity, so data there is shared
 * with the activity's other fragments: MeViewModel holds the grid item lists and MainViewModel
 * supplies user, money, VIP and background LiveData. initView builds every adapter and click
 * handler first, then initData sets up the banner and the VIP-dependent grids. getVipUserInfo
 * fetches traffic statistics over the network and writes them into the "looked" list.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.im.push_message.PushHelperActivity
import com.evratia.app.me.MeViewModel
import com.evratia.app.me.MeViewModel.MeBanner
import com.evratia.app.me.adapter.MeBannerAdapter
import com.evratia.app.me.adapter.MeMoneyAdapter
import com.evratia.app.me.adapter.MeRecommentAdapter
import com.evratia.app.me.adapter.MeServiceAdapter
import com.evratia.app.me.adapter.MeToolAdapter
import com.evratia.app.me.adapter.MeToolLookedAdapter
import com.evratia.app.me.adapter.MeVipAdapter
import com.evratia.app.me.album.MyAlbumActivity
import com.evratia.app.me.data_center.DataCenterActivity
import com.evratia.app.me.pay.my_wallet.MyWalletActivity
import com.evratia.app.me.red_envelope.RedevelopActivity
import com.evratia.app.me.setting.MySettingActivity
import com.evratia.app.me.tool.MyVerifiedActivity
import com.evratia.app.me.updateh5.MpUpdateActivity
import com.evratia.app.me.vip_center.VipCenterActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.VipUserInfo
import com.evratia.main.widget.CLTWebViewActivity
import com.github.forjrking.drawable.Shape
import com.github.forjrking.drawable.ShapeBuilder
import com.github.forjrking.drawable.src
import com.google.android.material.imageview.ShapeableImageView
import com.zhpan.bannerview.BannerViewPager
import java.text.DecimalFormat
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.getDp
import me.calvitra.lib_core_ktx.invisible
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible

/**
 * Each grid adapter gets a lambda that picks an action by matching the tapped item's label text,
 * so the labels in the view model's lists must match these strings exactly; a label with no
 * matching branch does nothing on tap.
 */
class MeFragment : BaseFragment() {

  /**
   * Activity-scoped and internal, so other code in the module can reach the same item lists the
   * adapters display.
   */
  internal lateinit var viewModel: MeViewModel
  private lateinit var meviewModel: MainViewModel
  private lateinit var serviceaapter: MeServiceAdapter
  private lateinit var recommendaapter: MeRecommentAdapter
  private lateinit var meToolLookedAdapter: MeToolLookedAdapter
  private lateinit var toolsaapter: MeToolAdapter
  private lateinit var meMoneyAdapter: MeMoneyAdapter
  /**
   * Internal together with mViewPager, since the VIP observers in initData refresh both.
   */
  internal lateinit var meVipAdapter: MeVipAdapter
  internal lateinit var mViewPager: BannerViewPager<MeBanner>

  override fun onCreate() {
    // Both view models are keyed to requireActivity() rather than to this fragment, so they
    // outlive the fragment's view and are shared with sibling fragments.
    viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MeViewModel::class.java)
    meviewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MainViewModel::class.java)
  }

  override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
    return inflater.inflate(R.layout.fragment_me, container, false)
  }

  /**
   * initView must run before initData, because initData's observers use the lateinit adapters
   * created in initView; calling them in reverse order would throw on first access.
   */
  override fun initData(savedInstanceState: Bundle?) {
    initView()
    initData()
  }

  private fun initView() {
    // Shows the compact toolbar once the scroll offset reaches getDp(174) and hides it again below
    // that; the early returns skip the lookup and re-set when the toolbar is already in the wanted
    // state, since this fires on every scroll step.
    requireView().findViewById<NestedScrollView>(R.id.name_card_nsv).setOnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
      if(scrollY >= getDp(174)){
        if(requireView().findViewById<ConstraintLayout>(R.id.name_card_toolbar_parent).isVisible) return@setOnScrollChangeListener
        requireView().findViewById<ConstraintLayout>(R.id.name_card_toolbar_parent).visible()
      } else {
        if(requireView().findViewById<ConstraintLayout>(R.id.name_card_toolbar_parent).isInvisible) return@setOnScrollChangeListener
        requireView().findViewById<ConstraintLayout>(R.id.name_card_toolbar_parent).invisible()
      }
    }

    requireView().findViewById<ImageView>(R.id.name_card_toolbar_setting).setOnClickListener {
      MySettingActivity.start(requireContext())
    }

    // 服务
    serviceaapter = MeServiceAdapter { pos, meMoney ->
      when (meMoney.first) {
        "域名服务" -> {
          CLTWebViewActivity.start(requireContext(), "https://domain.example/domain/doMain.html?token=${CLTUserInfo.getToken()}")
        }
        "城市名片" -> {
          CLTWebViewActivity.start(requireContext(), "https://city.example/citys?token=${CLTUserInfo.getToken()}")
        }
        "我的客服" -> {
          CLTWebViewActivity.start(requireContext(), "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_CHAT_SIGN")
        }
        "我的活动" -> {
          CLTWebViewActivity.start(requireContext(), "https://wap.example/activity/list?token=${CLTUserInfo.getToken()}")
        }
        "我的订单" -> {
          CLTWebViewActivity.start(requireContext(), "https://passenger.example/management/mans?token=${CLTUserInfo.getToken()}")
        }
        "推送助手" -> {
          // The push helper is gated on VIP status; non-VIP users get a confirm dialog whose OK
          // button opens the VIP center and whose cancel does nothing.
          if (CLTUserInfo.isVip()) {
            PushHelperActivity.start(requireContext())
          } else {
            Dialog.instance().show(requireContext(), "温馨提示",
              "您还不是诚聊通VIP用户, 暂不能使用该功能! 是否前往开通诚聊通VIP!",
              "开通", "取消", true, object : Dialog.OnClickListener {
                override fun onOk(data: Any?) {
                  VipCenterActivity.start(requireContext())
                }

                override fun onCancel(data: Any?) {}
              }, null)
          }
        }
        "相册视频" -> {
          MyAlbumActivity.start(requireContext())
        }
      }
    }
    // Every grid on this screen uses four columns.
    requireView().findViewById<RecyclerView>(R.id.me_service_rec).apply {
      layoutManager = GridLayoutManager(requireContext(), 4)
      adapter = serviceaapter
    }
    serviceaapter.setData(viewModel.serviceMore)
    // Recommend, money and tool adapters get no data here; initData fills them with the VIP or
    // non-VIP list.
    recommendaapter = MeRecommentAdapter { pos, meMoney ->
      when (meMoney.first) {
        "诚聊卖商家" -> {
          CLTWebViewActivity.start(requireContext(), "https://m.shop.example/management/Createstore?token=${CLTUserInfo.getToken()}")
        }
        "诚聊购" -> {
          CLTWebViewActivity.start(requireContext(), "https://mall.example/#/home?token=${CLTUserInfo.getToken()}")
        }
        "免费开店" -> {
          CLTWebViewActivity.start(requireContext(), "https://m.shop.example/management/Createstore?token=${CLTUserInfo.getToken()}")
        }
        "本地商家" -> {
          CLTWebViewActivity.start(requireContext(), "https://m.shop.example/index/local?token=${CLTUserInfo.getToken()}")
        }
        "实名认证" -> {
          MyVerifiedActivity.start(requireContext())
        }
      }
    }
    requireView().findViewById<RecyclerView>(R.id.me_recomment_rec).apply {
      layoutManager = GridLayoutManager(requireContext(), 4)
      adapter = recommendaapter
    }

    // Money items are matched on title rather than on a pair element.
    meMoneyAdapter = MeMoneyAdapter { pos, meMoney ->
      when (meMoney.title) {
        "余额" -> MyWalletActivity.start(requireContext())
        "红包余额" -> RedevelopActivity.start(requireContext())
        "返佣余额"-> CLTWebViewActivity.start(requireContext(), "https://wap.example/commission?token=${CLTUserInfo.getToken()}")
      }
    }
    requireView().findViewById<RecyclerView>(R.id.me_mp_money).apply {
      layoutManager = GridLayoutManager(requireContext(), 4)
      adapter = meMoneyAdapter
    }

    // 工具
    toolsaapter = MeToolAdapter { pos, meMoney ->
      when (meMoney.first) {
        "发红包" -> CLTWebViewActivity.start(requireContext(), "https://wap.example/capital/sendred?token=${CLTUserInfo.getToken()}")
        "带货中心" ->  CLTWebViewActivity.start(requireContext(), "https://passenger.example/exchange/exchange?token=${CLTUserInfo.getToken()}")
        "领现金" ->  CLTWebViewActivity.start(requireContext(), "https://wap.example/getRed?token=${CLTUserInfo.getToken()}")
        "诚聊宝" -> CLTWebViewActivity.start(requireContext(),"https://treasure.example/index?token=${CLTUserInfo.getToken()}")
      }
    }
    requireView().findViewById<RecyclerView>(R.id.me_tools_rec).apply {
      layoutManager = GridLayoutManager(requireContext(), 4)
      adapter = toolsaapter
    }

    // vip
    meVipAdapter = MeVipAdapter { pos, vipMoreBean ->
      when (vipMoreBean.title) {
        "VIP会员" -> VipCenterActivity.start(requireContext())
        "名片编辑" -> MpUpdateActivity.start(requireContext())
        "商业名片" -> toast2("功能暂未开通")
        "模板中心" -> toast2("功能暂未开通")
      }
    }
    requireView().findViewById<RecyclerView>(R.id.vip_rec).apply {
      layoutManager = GridLayoutManager(requireContext(), 4)
      adapter = meVipAdapter
    }
    meVipAdapter.setData(viewModel.vipMore)


    // looked
    meToolLookedAdapter = MeToolLookedAdapter { pos, lookedBean ->
      when (lookedBean.title) {
        "分享量" -> { DataCenterActivity.start(requireContext()) }
        "收藏量" -> { DataCenterActivity.start(requireContext(), 2) }
        "点击量" -> { DataCenterActivity.start(requireContext(), 3) }
        "访客量" -> { DataCenterActivity.start(requireContext(), 0) }
      }
    }
    requireView().findViewById<RecyclerView>(R.id.looked_rec).apply {
      layoutManager = GridLayoutManager(requireContext(), 4)
      adapter = meToolLookedAdapter
    }
    meToolLookedAdapter.setData(viewModel.looked)


    val vp = requireView().findViewById<ViewPager>(R.id.me_mpviewpapger)
    // The name-card pager shows the view model's fragment list, with this fragment as the
    // adapter's host.
    vp.adapter = ViewPagerAdapter(this, viewModel.namecardfragments)

    // Ignores null backgrounds and ones without an id; otherwise paints the card and the toolbar
    // with the same left-to-right gradient, so the toolbar matches the card when it appears on
    // scroll.
    meviewModel.nameCardBackground.observe(this, Observer {
      if(it == null || it.id  == null) return@Observer
      // 名片背景
      ShapeBuilder().apply{
        shape(Shape.RECTANGLE)
        gradient(0, it?.background_color_left?: "", it?.background_color_right?: "")
        requireView().findViewById<ImageView>(R.id.name_card_background).src(build())
      }

      // 顶部栏背景
      ShapeBuilder().apply{
        shape(Shape.RECTANGLE)
        gradient(0, it?.background_color_left?: "", it?.background_color_right?: "")
        requireView().findViewById<ImageView>(R.id.name_card_toolbar_bg).src(build())
      }
    })

    // 余额, 红包余额, 返佣余额, 积分
    meviewModel.moneyInfo.observe(this, Observer {
      // VIP
      viewModel.moneyMoreVip[0].num = it?.balance ?: "" // 余额
      viewModel.moneyMoreVip[1].num = it?.red_env ?: "" // 红包余额
      viewModel.moneyMoreVip[2].num = it?.rebatebonus ?: "" // 返佣余额
      viewModel.moneyMoreVip[3].num = it?.score?.toString() ?: "" // 积分

      // 非VIP
      viewModel.moneyMore[0].num = it?.red_env ?: "" // 红包余额
      viewModel.moneyMore[2].num = it?.score?.toString() ?: "" // 会员积分

      // The refresh is not tied to either list, so it covers whichever one the adapter currently
      // holds.
      meMoneyAdapter.notifyItemRangeChanged(0, 6)
    })

    meviewModel.userInfo.observe(this, Observer {
      // The avatar URL is the file base URL plus head_pic.
      Glide.with(requireContext()).load(CLTBaseUrlConfig.getFileUrl() + it?.user?.head_pic)
        .apply(getGlideOptionsHeader())
        .into(requireView().findViewById<ShapeableImageView>(R.id.name_card_toolbar_user_header))
      // Shows the real name when it is non-empty, otherwise the nickname, and an empty string when
      // both are missing.
      requireView().findViewById<TextView>(R.id.name_card_toolbar_user_name).text = if (TextUtils.isEmpty(
          it?.user?.name
        )
      ) it?.user?.nickname
        ?: "" else it?.user?.name
    })

  }

  /**
   * Configures the banner once (6dp corners, no indicator); the adapter and pages are rebuilt each
   * time the VIP state is emitted.
   */
  private fun initData() {
    mViewPager = requireView().findViewById(R.id.banner_view)
    mViewPager.setRoundCorner(getDp(6))
    mViewPager.setIndicatorVisibility(View.GONE)
    // On each VIP change the VIP entry's status text is updated and the banner gets a fresh
    // adapter and click handler; click handling goes by page position, so the list order below
    // must match the branches.
    meviewModel.isVip.observe(this, Observer {
      if (it) {
        viewModel.vipMore[0].content = "已开通"
        meVipAdapter.notifyItemRangeChanged(0,1)
        // VIP users see three banners: positions 0, 1 and 2 each open a web page.
        mViewPager.setLifecycleRegistry(lifecycle).setAdapter(MeBannerAdapter()).setOnPageClickListener { clickedView, position ->
          when(position) {
            0 -> {
              CLTWebViewActivity.start(requireContext(), "https://promo.example/index?token=${CLTUserInfo.getToken()}")
            }
            1 ->{
              CLTWebViewActivity.start(requireContext(), "https://wap.example/getRed?token=${CLTUserInfo.getToken()}")
            }
            2 ->{
              CLTWebViewActivity.start(requireContext(), "https://promo.example/share?token=${CLTUserInfo.getToken()}")
            }
          }
        }.create()
        val list = mutableListOf<MeBanner>()
        list.add(MeViewModel.MeBanner(3, -1))
        list.add(MeViewModel.MeBanner(4, -1))
        list.add(MeViewModel.MeBanner(5, -1))
        mViewPager.refreshData(list)
      } else {
        // Non-VIP users see four banners, with an extra first page at position 0 that opens the
        // VIP center, which shifts the web pages to positions 1 to 3.
        viewModel.vipMore[0].content = "未开通"
        meVipAdapter.notifyItemRangeChanged(0,1)
        mViewPager.setLifecycleRegistry(lifecycle).setAdapter(MeBannerAdapter()).setOnPageClickListener { clickedView, position ->
          when(position) {
            0 -> {
              VipCenterActivity.start(requireContext())
            }
            1 ->{
              CLTWebViewActivity.start(requireContext(), "https://promo.example/index?token=${CLTUserInfo.getToken()}")
            }
            2 ->{
              CLTWebViewActivity.start(requireContext(), "https://wap.example/getRed?token=${CLTUserInfo.getToken()}")
            }
            3 ->{
              CLTWebViewActivity.start(requireContext(), "https://promo.example/share?token=${CLTUserInfo.getToken()}")
            }
          }
        }.create()

        val list = mutableListOf<MeBanner>()
        list.add(MeViewModel.MeBanner(1, -1))
        list.add(MeViewModel.MeBanner(3, -1))
        list.add(MeViewModel.MeBanner(4, -1))
        list.add(MeViewModel.MeBanner(5, -1))
        mViewPager.refreshData(list)
      }
    })
    // Starts the statistics request once per initData call, independent of the VIP observers.
    getVipUserInfo()
    // A second observer on the same LiveData swaps the money, tool and recommend grids between
    // their VIP and non-VIP lists; it is separate from the banner observer above.
    meviewModel.isVip.observe(this, Observer {
      if(it) {
        meMoneyAdapter.setData(viewModel.moneyMoreVip)
        toolsaapter.setData(viewModel.toolMoreVip)
        recommendaapter.setData(viewModel.recommendMoreVip)
      } else {
        meMoneyAdapter.setData(viewModel.moneyMore)
        toolsaapter.setData(viewModel.toolMore)
        recommendaapter.setData(viewModel.recommendMore)
      }
    })

    // The grids are given the non-VIP lists as a starting state, and the isVip observer replaces
    // them whenever it fires.
    meMoneyAdapter.setData(viewModel.moneyMore)
    toolsaapter.setData(viewModel.toolMore)
    recommendaapter.setData(viewModel.recommendMore)

  }

  /**
   * The request is bound to this fragment through the this argument; results are written into
   * viewModel.looked by index, so that list needs at least four entries.
   */
  private fun getVipUserInfo() {
    CLTRetrofitManager.getVipUserInfo(this).subscribe(object : CLTHttpObserver<VipUserInfo>() {
      override fun onSuccess(warning: String?, t: VipUserInfo?) {
        // Traffic above 10000 is shown in units of ten thousand with one optional decimal and a
        // "w" suffix: 15300 gives 1.53, formatted "1.5w"; 20000 gives "2w"; 10000 itself is not
        // above the limit and shows "10000".
        viewModel.looked[0].num = if((t?.traffic ?: 0) > 10000) {
          "${DecimalFormat("0.#").format((t?.traffic ?: 0)/(10000.toFloat()))}w"
        }else {
          t?.traffic?.toString() ?: ""
        }
        // Favorites, likes and shares are shown as plain numbers, or as empty text when missing.
        viewModel.looked[1].num = t?.favorite_count?.toString() ?: ""
        viewModel.looked[2].num = t?.likes_count?.toString() ?: ""
        viewModel.looked[3].num = t?.shares?.toString() ?: ""
        meToolLookedAdapter.notifyItemRangeChanged(0,4)
        // The unseen counts become badges: a non-zero count gets a plus sign, so 5 shows "+5",
        // while zero shows "0". The same pattern repeats for favorites and likes; shares have no
        // badge.
        if(t?.not_see_traffic_count != 0) {
          viewModel.looked[0].add = "+${t?.not_see_traffic_count.toString()}"
          meToolLookedAdapter.notifyItemRangeChanged(0,1)
        } else {
          viewModel.looked[0].add = "${t?.not_see_traffic_count.toString()}"
          meToolLookedAdapter.notifyItemRangeChanged(0,1)
        }
        if(t?.not_see_favorite_count != 0) {
          viewModel.looked[1].add = "+${t?.not_see_favorite_count.toString()}"
          meToolLookedAdapter.notifyItemRangeChanged(0,1)
        } else {
          viewModel.looked[1].add = "${t?.not_see_favorite_count.toString()}"
          meToolLookedAdapter.notifyItemRangeChanged(0,1)
        }
        if(t?.not_see_likes_count != 0) {
          viewModel.looked[2].add = "+${t?.not_see_likes_count.toString()}"
          meToolLookedAdapter.notifyItemRangeChanged(0,1)
        } else {
          viewModel.looked[2].add = "${t?.not_see_likes_count.toString()}"
          meToolLookedAdapter.notifyItemRangeChanged(0,1)
        }
      }

      // Network or server errors are only shown as a toast, and the statistics keep their previous
      // values.
      override fun onError(errMessage: String?) {
        toast2(errMessage)
      }

    })
  }
}
