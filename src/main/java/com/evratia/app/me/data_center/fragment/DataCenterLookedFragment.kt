/*
 * Shows the 数据中心 看过 list as a vertical RecyclerView inside a pull-to-refresh layout, loading pages
 * through CLTRetrofitManager.getLookedData. initData calls initView, which attaches the adapter,
 * requests the first page at once, and then registers the refresh and load-more listeners. Paging
 * state lives in the adapter: getData reads its currentPage and isRefresh, and the success handler
 * either replaces or appends the flattened children before advancing the page.
 */
package com.evratia.app.me.data_center.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.data_center.adapter.DataCenterLookedAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.datecenter.DataCenterLooked
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.layout_ref_rec.*

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.toast2

/**
 * - 数据中心 - 看过
 *
 */
class DataCenterLookedFragment : BaseFragment() {
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.layout_ref_rec, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    /**
     * Holds both the rows and the paging state (currentPage, isRefresh); it must be assigned
     * before any request, because getData reads it.
     */
    private lateinit var adapter: DataCenterLookedAdapter

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = DataCenterLookedAdapter()
        recyclerView.adapter = adapter
        refreshLayout.finishRefresh()
        // The first load starts before the listeners are attached; the adapter has to be set by
        // now, since getData reads adapter.currentPage.
        getNewData()
        refreshLayout.setOnRefreshListener(object  : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getNewData()
            }
        })
        // Load-more skips reset, so the request uses the page number that the last success
        // advanced to.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }
        })
    }

    /**
     * Pull-to-refresh path: adapter.reset() runs first, so the request that follows uses the
     * adapter's reset paging state.
     */
    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getLookedData(requireActivity(), adapter.currentPage)
            .subscribe(object : CLTHttpObserver<DataCenterLooked>() {
                override fun onSuccess(warning: String?, t: DataCenterLooked?) {
                    val listAdapterList = listAdapterList(t)
                    // isRefresh decides between replacing and appending; clearing it after a
                    // refresh succeeds makes later pages append.
                    if (adapter.isRefresh) {
                        adapter.setData(listAdapterList)
                        adapter.isRefresh = false
                        refreshLayout.finishRefresh(true)
                    } else {
                        adapter.addData(listAdapterList)
                        refreshLayout.finishLoadMore(true)
                    }
                    // An empty page, including a null response, marks the end of the list; the
                    // page counter still advances after it.
                    if (listAdapterList.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData()
                    adapter.addPage()
                }

                // A failure leaves the page unchanged, so a retry asks for the same page; only the
                // indicator for the current mode is closed.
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
     * Flattens the children of every non-null entry into one list, in order; e.g. two entries with
     * 3 and 2 children give 5 rows, and a null response gives an empty list.
     */
    private fun listAdapterList(resourceData: DataCenterLooked?): List<DataCenterLooked.Lists.Children> {
        val listDataCenterLookedChildren = ArrayList<DataCenterLooked.Lists.Children>()
        resourceData?.lists?.onEach { listIt ->
            listIt?.children?.let { listDataCenterLookedChildren.addAll(it) }
        }
        return listDataCenterLookedChildren
    }

    private fun initData() {

    }

    override fun onCreate() {
    }
}
