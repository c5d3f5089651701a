/*
 * Shows the recharge screen as a vertical list of payment choices. onCreate gets a WalletViewModel
 * scoped to this activity, which is a separate instance from the one MyWalletActivity holds. It
 * then inflates the layout and fills the list from the view model's fixed payRechargeData.
 */
package com.evratia.app.me.pay.my_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.pay.pay_select.adapter.PaySelectAdapter
import me.calvitra.lib_base.common.BaseActivity

class RechargeActivity : BaseActivity() {

  companion object {
    fun start(context: Context) = context.startActivity(Intent(context, RechargeActivity::class.java))
  }

  private lateinit var viewModel: WalletViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(WalletViewModel::class.java)

    setContentView(R.layout.activity_pay_recharge)

    initView()
    initData()
  }

  private lateinit var paySelectAdapter: PaySelectAdapter
  private fun initView() {
    findViewById<RecyclerView>(R.id.pay_recharge_rec).apply {
      layoutManager = LinearLayoutManager(this@RechargeActivity, RecyclerView.VERTICAL, false)
      // also keeps the adapter in a field while assigning it to the list.
      adapter = PaySelectAdapter().also { paySelectAdapter = it }

      val rechargeData = viewModel.payRechargeData
      // Data is set once at creation from a list built when the view model was constructed, so
      // nothing here refreshes it.
      paySelectAdapter.setData(rechargeData)
    }

  }

  private fun initData() {

  }

}
