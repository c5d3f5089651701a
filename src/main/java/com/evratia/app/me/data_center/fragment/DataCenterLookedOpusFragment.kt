/*
 * Shows the 数据中心 看过 作品 list in a vertical RecyclerView with pull-to-refresh and load-more,
 * fetching pages through CLTRetrofitManager.getLookedOpusData. Setup in initView binds the
 * adapter, fires the first request, and only then installs the two listeners. The adapter carries
 * the page number and the refresh flag; each successful response is flattened into child rows that
 * either replace the list (refresh) or extend it (load-more), and then the page is advanced.
 */
package com.evratia.app.me.data_center.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.data_center.adapter.DataCenterLookedOpusAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.datecenter.DataCenterLookedOpus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.layout_ref_rec.*

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.toast2

/**
 * - 数据中心 - 看过 - 作品
 */
class DataCenterLookedOpusFragment : BaseFragment() {
    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.layout_ref_rec, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    /**
     * Owns the rows together with currentPage and isRefresh; getData depends on it, so it is
     * created before the first request.
     */
    private lateinit var adapter: DataCenterLookedOpusAdapter

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = DataCenterLookedOpusAdapter()
        recyclerView.adapter = adapter
        refreshLayout.finishRefresh()
        // Initial load; it runs before the listeners are registered and after the adapter exists,
        // because getData reads adapter.currentPage.
        getNewData()
        refreshLayout.setOnRefreshListener(object  : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getNewData()
            }
        })
        // Load-more does not reset, so it requests the page that the previous success moved to.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }
        })
    }

    /**
     * Refresh first calls adapter.reset(), so the next request works from the adapter's reset
     * paging state.
     */
    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getLookedOpusData(requireActivity(), adapter.currentPage)
            .subscribe(object : CLTHttpObserver<DataCenterLookedOpus>() {
                override fun onSuccess(warning: String?, t: DataCenterLookedOpus?) {
                    val listAdapterList = listAdapterList(t)
                    // A refresh replaces the rows and clears the flag, so every later success
                    // appends instead.
                    if (adapter.isRefresh) {
                        adapter.setData(listAdapterList)
                        adapter.isRefresh = false
                        refreshLayout.finishRefresh(true)
                    } else {
                        adapter.addData(listAdapterList)
                        refreshLayout.finishLoadMore(true)
                    }
                    // An empty result, e.g. a null body, ends load-more; addPage still runs
                    // afterwards.
                    if (listAdapterList.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData()
                    adapter.addPage()
                }

                // On error the page is not advanced, so the next attempt refetches the same page;
                // the open indicator is closed as failed.
                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                    if (adapter.isRefresh) {
                        refreshLayout.finishRefresh(false)
                    } else {
                        refreshLayout.finishLoadMore(false)
                    }
                }
            })
    }

    /**
     * Gathers the children of each non-null entry into one ordered list; entries with 4 and 1
     * children yield 5 rows, and null lists yield none.
     */
    private fun listAdapterList(resourceData: DataCenterLookedOpus?): List<DataCenterLookedOpus.Lists.Children> {
        val listDataCenterLookedOpusChildren = ArrayList<DataCenterLookedOpus.Lists.Children>()
        resourceData?.lists?.onEach { listIt ->
            listIt?.children?.let { listDataCenterLookedOpusChildren.addAll(it) }
        }
        return listDataCenterLookedOpusChildren
    }

    private fun initData() {

    }

    override fun onCreate() {
    }
}
