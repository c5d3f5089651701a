/*
 * Lets the user switch a personal red envelope between the two kinds named in its labels. It takes
 * RedEnvelopeViewModel scoped to the host activity, so it shares the current-kind LiveData with
 * the activity's other fragments. initData first registers an observer that rewrites three labels
 * for state 1 or 2, then a click listener that flips the state, and the observer then redraws the
 * labels.
 */
package com.evratia.app.me.red_envelopes.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.red_envelopes.RedEnvelopeViewModel
import me.calvitra.lib_base.common.BaseFragment

/**
 * 个人红包
 */
class PersonalredenvelopeFragment : BaseFragment() {
    private lateinit var viewModel: RedEnvelopeViewModel
    override fun onCreate() {
        // The helpers called from initData read this lateinit field, so it must be assigned before
        // they run.
        viewModel =
            ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
            )
                .get(RedEnvelopeViewModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_personal_envelope, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // The fragment is the lifecycle owner here. Any value other than 1 or 2, including null,
        // leaves the labels as they are.
        viewModel.getCurrentRedEnvelopState().observe(this) {
            Log.e("TAG", "initView: $it")
            when (it) {
                1 -> {//当前为普通
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.second).text = "改为拼手气红包"
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.first).text = "当前为普通红包,"
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.edit).text = "请输入普通红包总金额"
                }

                2 -> {//当前为拼手气
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.second).text = "改为普通红包"
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.first).text = "当前为拼手气红包,"
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.edit).text = "请输入拼手气红包总金额"

                }

            }
        }

        requireView().findViewById<TextView>(me.calvitra.app.R.id.second)
            .setOnClickListener {
                // Only 2 becomes 1, and any other value, including null, becomes 2. Setting value
                // from the click handler on the main thread notifies the observer above, which
                // updates the labels.
                viewModel.getCurrentRedEnvelopState().value = when (viewModel.getCurrentRedEnvelopState().value == 2) {
                    true -> 1
                    false -> 2
                }
            }
    }

    private fun initData() {

    }
}
