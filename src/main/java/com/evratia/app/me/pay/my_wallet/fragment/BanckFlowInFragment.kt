/*
 * Shows a vertical list driven by BanckFlowInAdapter inside a fragment. initView inflates the
 * layout, and initData then attaches a layout manager and a fresh adapter to its list.
 */
package com.evratia.app.me.pay.my_wallet.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.me.pay.my_wallet.adapter.BanckFlowInAdapter
import kotlinx.android.synthetic.main.layout_rec.*
import me.calvitra.lib_base.common.BaseFragment

/**
 * @description 流入
 */
class BanckFlowInFragment: BaseFragment() {
    companion object{
        /**
         * Takes no arguments, so each call returns a new, unconfigured fragment.
         */
        fun instance() : BanckFlowInFragment {
            return BanckFlowInFragment()
        }
    }

    private lateinit var adapter: BanckFlowInAdapter

    override fun onCreate() {

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.layout_rec, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The synthetic layout_rec lookup reads from the fragment's inflated view, so this needs
        // the view from initView to exist already.
        layout_rec.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        adapter = BanckFlowInAdapter()
        layout_rec.adapter = adapter
    }
}
