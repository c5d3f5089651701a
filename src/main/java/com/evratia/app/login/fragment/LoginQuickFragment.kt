/*
 * Quick-login screen in the login navigation graph. It fetches the activity-scoped LoginViewModel
 * and, once data setup runs, wires three taps: one navigates to the SMS login fragment, and the
 * other two open the user agreement and privacy policy pages in CLTWebViewActivity.
 */
package com.evratia.app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.evratia.R
import com.evratia.app.login.LoginViewModel
import com.evratia.main.widget.CLTWebViewActivity
import me.calvitra.lib_base.common.BaseFragment

class LoginQuickFragment:BaseFragment(){

	private lateinit var viewModel: LoginViewModel

	override fun onCreate() {
		// Scoped to the activity, so the login fragments of the same activity share one
		// LoginViewModel instance.
		viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(LoginViewModel::class.java)
	}

	override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.activity_login_quick, container, false)

	/**
	 * requireView() in initView() throws if no view exists yet, so this must run after
	 * initView(inflater, container) has returned its layout.
	 */
	override fun initData(savedInstanceState: Bundle?) {
		initView()
		initData()
	}

	// 初始化View
	private fun initView() {
		// 快捷登录-其他
		requireView().findViewById<TextView>(me.calvitra.app.R.id.login_quick_login_other).setOnClickListener { Navigation.findNavController(it).navigate(R.id.action_loginQuickFragment_to_loginSMSFragment) }
        // 用户协议
		requireView().findViewById<TextView>(me.calvitra.app.R.id.login_quick_yonghuxieyi).setOnClickListener {
            CLTWebViewActivity.start(requireContext(), "https://h5.example/Useragreement")
		}
        // 隐私政策
		requireView().findViewById<TextView>(me.calvitra.app.R.id.login_quick_yinsizhengce).setOnClickListener {
            CLTWebViewActivity.start(requireContext(), "https://h5.example/Privacyagreement")
		}
	}

    private fun initData() {
    }
}
