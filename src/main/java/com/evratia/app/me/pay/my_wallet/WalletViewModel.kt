/*
 * Holds fixed display data for the wallet screens: payment choices, wallet action rows, bank-flow
 * tabs and account rows. All of it is built once when the view model is created and lives as long
 * as the view model. Activities read these lists directly instead of observing them, and only
 * currentTixianSelect is LiveData.
 */
package com.evratia.app.me.pay.my_wallet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evratia.R
import com.evratia.app.me.pay.my_wallet.fragment.BanckFlowInFragment
import com.evratia.app.me.pay.pay_select.PayViewModel
import me.calvitra.lib_core.ui.adapter.SettingsAdapter
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter

class WalletViewModel(application: Application) : AndroidViewModel(application) {

  companion object {
    /**
     * Values meant for currentTixianSelect.
     */
    const val TixianAliPay = 1
    const val TixianBankCard = 2
  }

  val payRechargeData = arrayListOf(
    PayViewModel.PaySelectBean("cl", R.mipmap.icon_pay_cl, "诚聊余额", true, true),
    PayViewModel.PaySelectBean("alipay", R.mipmap.icon_pay_alipay, "支付宝", true, false),
    PayViewModel.PaySelectBean("wechat", R.mipmap.icon_pay_wechat, "微信", true, false)
  )

  /**
   * Each label here must equal a string that MyWalletActivity's click handler compares against, or
   * tapping that row does nothing.
   */
  val walletPay = arrayListOf(
    SettingsAdapter.SettingBean(R.mipmap.icon_wallet_tixian, "提现", R.mipmap.icon_wallet_more, null),
    SettingsAdapter.SettingBean(R.mipmap.icon_wallet_account_manager, "提现账户管理", R.mipmap.icon_wallet_more, null),
    SettingsAdapter.SettingBean(R.mipmap.icon_wallet_banck_records, "流水记录", R.mipmap.icon_wallet_more, null),
    SettingsAdapter.SettingBean(R.mipmap.icon_wallet_record, "提现记录", R.mipmap.icon_wallet_more, null)
  )

  /**
   * Starts at 1, the value of TixianAliPay, and sets value during construction, so the view model
   * must be created on the main thread.
   */
  val currentTixianSelect = MutableLiveData<Int>().also { it.value = 1 }

  /**
   * Both tab fragments are created with the view model and kept for its whole lifetime.
   */
  val bankFlowFragment = arrayListOf<ViewPagerAdapter.ViewPagerBean>(
    ViewPagerAdapter.ViewPagerBean(BanckFlowInFragment.instance(), "收入"),
    ViewPagerAdapter.ViewPagerBean(BanckFlowInFragment.instance(), "支出")
  )


  /**
   * content may be null.
   */
  data class AccountManagerBean(val icon: String, val title: String, val content: String?)
  val accountManager = arrayListOf(
    AccountManagerBean("", "支付宝", "绑定支付宝信息"),
    AccountManagerBean("", "中国建设银行", "666***************213"),
    AccountManagerBean("", "中国建设银行", "666***************213")
  )

}
