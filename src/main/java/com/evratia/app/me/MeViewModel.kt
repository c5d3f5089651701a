/*
 * Holds fixed data for a profile screen as mutable lists built once per view model instance. Each
 * entry pairs a display label with a mipmap drawable resource ID, or a resource ID with preset
 * text figures. Nothing is loaded or computed: every figure is a hard-coded string. toolMore
 * matches toolMoreVip and recommendMore matches recommendMoreVip entry for entry, while moneyMore
 * and moneyMoreVip differ in length and content.
 */
package com.evratia.app.me

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.evratia.R

import kotlin.Pair

import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter

class MeViewModel(application: Application) : AndroidViewModel(application) {

  /**
   * Each Pair maps a label to a mipmap resource ID, and the list keeps the order given here.
   */
  val toolMore = arrayListOf<Pair<String, Int>>(
    "领现金" to R.mipmap.me_activity_center,
    "诚聊宝" to R.mipmap.icon_sincere_talk,
    "带货中心" to R.mipmap.icon_me_marketing_center,
    "发红包" to R.mipmap.red_envelopes,
  )
  val toolMoreVip = arrayListOf<Pair<String, Int>>(
    "领现金" to R.mipmap.me_activity_center,
    "诚聊宝" to R.mipmap.icon_sincere_talk,
    "带货中心" to R.mipmap.icon_me_marketing_center,
    "发红包" to R.mipmap.red_envelopes,
  )

  /**
   * num and add are plain strings shown as given; add is nullable, yet the last entry passes an
   * empty string instead of null.
   */
  val looked = arrayListOf<LookedBean>(
    LookedBean("访客量", "111111", "+1265"),
    LookedBean("收藏量", "5263", "+14"),
    LookedBean("点击量", "99111", "+265"),
    LookedBean("分享量", "520", ""),
  )

  val serviceMore = arrayListOf<Pair<String, Int>>(
    "城市名片" to R.mipmap.icon_me_csmp,
    "我的客服" to R.mipmap.icon_me_kefu,
    "域名服务" to R.mipmap.icon_me_tool_ym,
    "相册视频" to R.mipmap.iucon_me_tool_photo_film,
    "我的活动" to R.mipmap.me_my_activities,
    "推送助手" to R.mipmap.me_push_event,
    "我的订单" to R.mipmap.icon_me_zx,
  )
  val recommendMore = arrayListOf<Pair<String, Int>>(
    "诚聊购" to R.mipmap.icon_me_clg,
    "本地商家" to R.mipmap.local_business,
    "诚聊卖商家" to R.mipmap.icon_me_clm,
    "免费开店" to R.mipmap.free_shop,
    "实名认证" to R.mipmap.icon_me_tool_rz
  )
  val recommendMoreVip = arrayListOf<Pair<String, Int>>(
    "诚聊购" to R.mipmap.icon_me_clg,
    "本地商家" to R.mipmap.local_business,
    "诚聊卖商家" to R.mipmap.icon_me_clm,
    "免费开店" to R.mipmap.free_shop,
    "实名认证" to R.mipmap.icon_me_tool_rz
  )

  /**
   * num is preformatted text such as "--" rather than a number, so callers cannot do arithmetic on
   * it without parsing.
   */
  val moneyMore = arrayListOf<MeMoneyBean>(
    MeMoneyBean(R.mipmap.icon_me_red_money_envelope, "265.32", "红包余额"),
    MeMoneyBean(R.mipmap.icon_me_quan, "--", "红包券"),
    MeMoneyBean(R.mipmap.icon_me_money_jf, "1365", "积分"),
  )
  val moneyMoreVip = arrayListOf<MeMoneyBean>(
    MeMoneyBean(R.mipmap.icon_me_money, "222.25", "余额"),
    MeMoneyBean(R.mipmap.icon_me_red_money_envelope, "265.32", "红包余额"),
    MeMoneyBean(R.mipmap.icon_me_tj_sy, "222.23", "返佣余额"),
    MeMoneyBean(R.mipmap.icon_me_money_jf, "1365", "积分"),
  )

  val vipMore = arrayListOf<vipMoreBean>(
    vipMoreBean(R.mipmap.icon_me_vip, "VIP会员", "未开通"),
    vipMoreBean(R.mipmap.icon_me_mp, "名片编辑", ""),
    vipMoreBean(R.mipmap.icon_me_mpmb, "模板中心", ""),
    vipMoreBean(R.mipmap.icon_me_hb, "商业名片", "")
  )

  /**
   * Both fragments are created when the view model is constructed. Because an AndroidViewModel
   * outlives configuration changes, these same fragment instances are kept across them.
   */
  val namecardfragments = arrayListOf<ViewPagerAdapter.ViewPagerBean>(
    ViewPagerAdapter.ViewPagerBean(MeMpFragment()),
    ViewPagerAdapter.ViewPagerBean(MeNMpFragment.instance(1))
  )

  /**
   * Fields declared var can be changed in place on list entries, and equality compares every
   * field.
   */
  data class LookedBean(val title: String, var num: String, var add: String?)
  data class MeMoneyBean(val icon: Int, var num: String, var title: String?)
  data class vipMoreBean(val icon: Int, val title: String, var content: String?)
  data class MeBanner(var type: Int, var backgroup: Int?)

}
