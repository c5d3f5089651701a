/*
 * Shows the wallet screen: a list of wallet actions, the balance, an entry for changing the pay
 * password and an optional advertisement. onCreate gets a WalletViewModel scoped to this activity.
 * When MainActivity.instance exists, it also gets a MainViewModel scoped to that activity. The
 * layout is inflated before initView and initData so their findViewById calls find the views.
 * initView wires the list, the click handlers and the balance observer. initData fetches the
 * advertisement and keeps it in walletAdvertise for the picture's click handler.
 */
package com.evratia.app.me.pay.my_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.me.setting.UpdatepwdActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.WalletAdvertise
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.material.imageview.ShapeableImageView
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.utils.glideOptions
import me.calvitra.lib_core.ui.adapter.SettingsAdapter
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible

class MyWalletActivity : BaseActivity() {

  companion object {
    /**
     * Launches with no extras, so the screen takes no arguments from its caller.
     */
    fun start(context: Context) = context.startActivity(Intent(context, MyWalletActivity::class.java))
  }

  private lateinit var viewModel: WalletViewModel
  /**
   * Stays null when no MainActivity instance exists, and then the balance text is never bound.
   */
  private var mainViewModel: MainViewModel? = null
  /**
   * Last advertisement received, read by the picture's click handler, so a tap before any response
   * passes a null link.
   */
  private var walletAdvertise: WalletAdvertise? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(WalletViewModel::class.java)
    // Scoping to the MainActivity instance returns the same MainViewModel that activity holds, so
    // moneyInfo is shared with it.
    if (MainActivity.instance != null) mainViewModel = ViewModelProvider(MainActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(this.application)).get(MainViewModel::class.java)

    setContentView(R.layout.activity_wallet)

    initView()
    initData()
  }

  private lateinit var adapter: SettingsAdapter

  private fun initView() {
    findViewById<RecyclerView>(R.id.wallet_tixian_rec).apply {
      layoutManager = LinearLayoutManager(this@MyWalletActivity, RecyclerView.VERTICAL, false)
      adapter = SettingsAdapter(object : SettingsAdapter.OnSettingCallback{
        override fun onSettingCallback(bean: SettingsAdapter.SettingBean) {
          // Compares the clicked bean's value against fixed label strings, and a value matching
          // none of them does nothing.
          when (bean.value()) {
            "提现" -> TixianActivity.start(this@MyWalletActivity)
            "充值" -> RechargeActivity.start(this@MyWalletActivity)
            "流水记录" -> BankFlowActivity.start(this@MyWalletActivity)
            "提现账户管理" -> AccountManagerActivity.start(this@MyWalletActivity)
            "提现记录" -> EncashmentActivity.start(this@MyWalletActivity)
          }
        }
      }, viewModel.walletPay).also {
        // Inside apply, adapter refers to the RecyclerView's property, so the activity's own field
        // is set here through the qualified this.
        this@MyWalletActivity.adapter = it
      }
    }

    findViewById<ShapeableImageView>(R.id.advertise_pic).setOnClickListener {
      CLTWebViewActivity.start(this@MyWalletActivity, walletAdvertise?.link)
    }

    findViewById<ConstraintLayout>(R.id.update_password).setOnClickListener {
      UpdatepwdActivity.startPayPassword(this@MyWalletActivity)
    }

    // Observing with this activity as owner stops updates once it is destroyed; a null value sets
    // the text to null, which leaves it empty.
    if (mainViewModel != null) mainViewModel?.moneyInfo?.observe(this, Observer {
      findViewById<TextView>(R.id.wallet_balance).text = it?.balance
    })
  }

  private fun initData() {
    getWalletAdvertise()
  }

  private fun getWalletAdvertise() = CLTRetrofitManager.getWalletAdvertise(this).subscribe(object : CLTHttpObserver<WalletAdvertise>(){
    override fun onSuccess(warning: String?, data: WalletAdvertise?) = data.run {
      // A null payload hides both the marquee row and the picture, and any other payload shows
      // them again, so a later response can reverse an earlier one.
      if (data == null) gone(findViewById<LinearLayoutCompat>(R.id.advertise_marquee_parent), findViewById<ShapeableImageView>(R.id.advertise_pic))
      else visible(findViewById<LinearLayoutCompat>(R.id.advertise_marquee_parent), findViewById<ShapeableImageView>(R.id.advertise_pic))

      walletAdvertise = data

      // Falls back to an empty string, so a null payload or null content clears the old text.
      findViewById<TextView>(R.id.advertise_marquee).text = data?.content ?: ""

      // The URL is the configured file base URL followed directly by the image path, with no
      // separator added.
      Glide.with(this@MyWalletActivity)
        .load("${CLTBaseUrlConfig.fileUrl}${data?.image}")
        .apply(glideOptions)
        .into(findViewById<ShapeableImageView>(R.id.advertise_pic))
      // run returns its last expression and Glide's into returns a target, so Unit is needed for
      // the expression body to return Unit.
      Unit
    }

    // Failures only show the message, and the advertisement views keep whatever state they already
    // had.
    override fun onError(errMsg: String?) = toast2(this, errMsg)
  })

}
