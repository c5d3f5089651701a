/*
 * Shows the red-envelope wallet home: the balance, a menu of wallet actions and a button to change
 * the payment password. The balance comes from MainViewModel, taken from the running MainActivity
 * instance, so both screens share the same MoneyInfo data. The menu rows come from RedViewModel,
 * and clicks are dispatched by matching each row's value against fixed labels. Both view models
 * are fetched before initView runs, because initView reads them.
 */
package com.evratia.app.me.red_envelope

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.setting.UpdatepwdActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.userinfo.MoneyInfo

import kotlinx.android.synthetic.main.activity_redenvelope.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.adapter.SettingsAdapter
import me.calvitra.lib_core.ui.dialog.Dialog

class RedevelopActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RedevelopActivity::class.java))
        }
    }
    /**
     * Stays null when no MainActivity instance exists; the balance then never gets updated.
     */
    private var mainViewModel: MainViewModel? = null
    private lateinit var viewModel: RedViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the RedModel list survives configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(RedViewModel::class.java)

        if (MainActivity.instance != null) {
            // Using MainActivity as the owner returns its existing MainViewModel rather than a new
            // one.
            mainViewModel = ViewModelProvider(MainActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(application)).get(MainViewModel::class.java)
        }
        setContentView(R.layout.activity_redenvelope)

        initView()
        initData()
    }


    private lateinit var adapter: SettingsAdapter
    private fun initView() {

        val onSettingCallback = object : SettingsAdapter.OnSettingCallback {
            override fun onSettingCallback(bean: SettingsAdapter.SettingBean) {
                // A value that matches none of these labels is ignored.
                when (bean.value()) {
                    "提现到支付宝" -> {
                        // Without real-name verification a dialog is shown instead of opening the
                        // Alipay withdrawal screen.
                        if (!CLTUserInfo.isRealName()){
                            Dialog.instance().show(this@RedevelopActivity, "实名认证", "实名认证之后才能提现!", "确定",  null, false, null, null)
                        }else{
                            ZfbWithdrawActivity.start(this@RedevelopActivity)
                        }
                    }
                    "提现记录" -> RedEncashmentActivity.start(this@RedevelopActivity)
                    "红包账单" -> RedOrderActivity.start(this@RedevelopActivity)
                }
            }
        }
        redenvelope_rec.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter gets the view model's list object itself.
        adapter = SettingsAdapter(onSettingCallback, viewModel.RedModel)
        redenvelope_rec.adapter = adapter

        red_update_password.setOnClickListener {
            UpdatepwdActivity.startPayPassword(this)

        }

        // This activity is the lifecycle owner, so updates stop once it is destroyed, even though
        // the LiveData belongs to MainActivity's view model.
        mainViewModel?.moneyInfo?.observe(this, object :Observer<MoneyInfo>{
            override fun onChanged(t: MoneyInfo) {
                // red_env is shown exactly as received.
                red_balance.text = t.red_env
            }
        })

    }


    private fun initData() {

    }

}
