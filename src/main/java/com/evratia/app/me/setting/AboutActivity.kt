/*
 * Shows the app's about screen with tappable agreement links and the version name. onCreate gets
 * SettingViewModel, sets the layout and then calls initView, which needs the layout already set
 * because it looks its views up by id.
 */
package com.evratia.app.me.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.my_video.adapter.MySettingAdapter
import com.evratia.main.widget.CLTWebViewActivity
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.app.appinfo.AppManager
import me.calvitra.lib_core.data.StringManager

class AboutActivity : BaseActivity() {
	
	private var adapter: MySettingAdapter? = null
	private lateinit var viewModel: SettingViewModel
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		viewModel =
			ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
				SettingViewModel::class.java)
		setContentView(R.layout.activity_about)
		initView()
	}
	
	private fun initView() {
		// The view is made clickable before the styled text with click spans is assigned, so that
		// taps on the two agreement titles reach their listeners.
		StringManager.Text.setTextClickable(findViewById<AppCompatTextView>(me.calvitra.app.R.id.adout_agreement_text))
		findViewById<AppCompatTextView>(me.calvitra.app.R.id.adout_agreement_text).text =
			StringManager.Text("《用户协议》和《隐私政策》")
				.color("和", 0xFF212121.toInt())
				.color("《用户协议》", 0xFFFF6C00.toInt())
				.color("《隐私政策》", 0xFFFF6C00.toInt())
				.click("《用户协议》", object : StringManager.Text.OnClickListener {
					override fun onClick(str: String?) {
						CLTWebViewActivity.start(this@AboutActivity,
							"https://app.example/Useragreement");
					}

				}).click("《隐私政策》", object : StringManager.Text.OnClickListener {
					override fun onClick(str: String?) {
						CLTWebViewActivity.start(this@AboutActivity,
							"https://app.example/Privacyagreement");
					}

				}).build()
		// The label is the fixed prefix followed by the versionName that AppManager reads for this
		// context.
		findViewById<TextView>(me.calvitra.app.R.id.about_version).text = "名片网${AppManager().getAppInfo(this).versionName}"
	}
	
	companion object {
		fun start(context: Context) {
			context.startActivity(Intent(context, AboutActivity::class.java))
		}
	}
}
