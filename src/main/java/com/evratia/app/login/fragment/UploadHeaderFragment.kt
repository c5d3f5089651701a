/*
 * Screen in the login navigation graph with two actions: its toolbar back action pops the
 * navigation back stack, and its button leaves the login flow for MainActivity. The
 * activity-scoped LoginViewModel is fetched in onCreate but not read anywhere here.
 */
package com.evratia.app.login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.evratia.R
import com.evratia.app.login.LoginViewModel
import com.evratia.main.MainActivity
import com.google.android.material.button.MaterialButton
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_common_ui.toolbar.ToolBarView

class UploadHeaderFragment: BaseFragment() {

    private lateinit var viewModel: LoginViewModel

    override fun onCreate() {
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(LoginViewModel::class.java)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View = inflater.inflate(R.layout.fragment_login_upload_header, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        requireView().findViewById<ToolBarView>(me.calvitra.app.R.id.upload_header_toolbar).setOnToolBarCallback(object : OnToolBarCallback {
            override fun onReturn(): Boolean {
                // Navigation.findNavController(view) walks up from the toolbar to the enclosing
                // navigation host, so the toolbar must sit inside that host's view hierarchy.
                Navigation.findNavController(requireView().findViewById<ToolBarView>(me.calvitra.app.R.id.upload_header_toolbar)).popBackStack()
                return true
            }
        })
        // 跳转到首页
        requireView().findViewById<MaterialButton>(me.calvitra.app.R.id.upload_header_goto_main).setOnClickListener {
            startActivity(Intent(requireContext(), MainActivity::class.java))
            // Finishing the hosting activity removes the login screens from the back stack, so
            // pressing back in MainActivity does not return here.
            requireActivity().finish()
        }
    }
}
