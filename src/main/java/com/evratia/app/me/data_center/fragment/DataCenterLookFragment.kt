/*
 * Shows a vertical list backed by a DataCenterLookAdapter inside the layout_rec layout. It has no
 * refresh layout and sends no request, so the adapter keeps whatever data it holds when it is
 * created.
 */
package com.evratia.app.me.data_center.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.data_center.adapter.DataCenterLookAdapter
import kotlinx.android.synthetic.main.layout_rec.view.*
import me.calvitra.lib_base.common.BaseFragment

class DataCenterLookFragment : BaseFragment() {

    private lateinit var adapter: DataCenterLookAdapter

    override fun onCreate() {

    }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = inflater.inflate(R.layout.layout_rec, container, false)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    /**
     * layout_rec names both the inflated layout file and its RecyclerView, which is reached
     * through the synthetic view accessor.
     */
    private fun initView() {
        view!!.layout_rec.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = DataCenterLookAdapter()
        view!!.layout_rec.adapter = adapter
    }

    private fun initData() {

    }

}
