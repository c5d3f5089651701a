/*
 * Shows the user's favorited items in a vertical list with pull-to-refresh and paged load-more.
 * Each request asks CLTRetrofitManager.getFavoritedData for the adapter's currentPage and flattens
 * the grouped response into one list of children. The adapter's isRefresh flag decides whether
 * that list replaces or extends the shown data. The adapter is the shared state: it holds the page
 * number and the refresh flag, and addPage moves to the next page after each successful response.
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
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.datecenter.DataCenterFavorited
import kotlinx.android.synthetic.main.layout_ref_rec.view.*
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.toast2

class DataCenterFavoritedFragment : BaseFragment() {

    private lateinit var adapter: DataCenterLookAdapter

    override fun onCreate() {

    }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = inflater.inflate(R.layout.layout_ref_rec, container, false)
        return view
    }

    /**
     * Setup goes through view!!, so the layout returned by initView(inflater, container) must
     * already be the fragment's view when this runs.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView(){
        view!!.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = DataCenterLookAdapter()
        view!!.recyclerView.adapter = adapter

        // Closes any refresh indicator that is still showing before the first load starts.
        view!!.refreshLayout.finishRefresh()
        getNewData()
        view!!.refreshLayout.setOnRefreshListener { getNewData() }
        view!!.refreshLayout.setOnLoadMoreListener { getData() }
    }

    private fun initData(){

    }

    /**
     * Used for the first load and for pull-to-refresh; the adapter is reset before fetching, so
     * the request uses the page and refresh state that reset leaves.
     */
    private fun getNewData(){
        adapter.reset()
        getData()
    }

    private fun getData(){
        CLTRetrofitManager.getFavoritedData(requireActivity(), adapter.currentPage).subscribe(object: CLTHttpObserver<DataCenterFavorited>(){
            override fun onSuccess(warning: String?, t: DataCenterFavorited?) {
                val list = listAdapterList(t)
                if (adapter.isRefresh){
                    adapter.setData(list)
                    adapter.isRefresh = false
                    view!!.refreshLayout.finishRefresh(true)
                } else {
                    adapter.addData(list)
                    view!!.refreshLayout.finishLoadMore(true)
                }
                // An empty page, including the one produced by a null response, marks the list as
                // having no more data.
                if (list.isEmpty()) view!!.refreshLayout.finishLoadMoreWithNoMoreData()
                adapter.addPage()
            }

            // The page is not advanced on error, so the next load-more asks for the same page
            // again.
            override fun onError(errMessage: String?) {
                toast2(errMessage)
                if (adapter.isRefresh){
                    view!!.refreshLayout.finishRefresh(false)
                } else {
                    view!!.refreshLayout.finishLoadMore(false)
                }
            }
        })
    }

    // Flattens the children of every group into a single list.
    private fun listAdapterList(resourceData: DataCenterFavorited?): MutableList<DataCenterFavorited.Lists.Children> {
        val list = mutableListOf<DataCenterFavorited.Lists.Children>()
        // Null groups and groups with null children are skipped; groups [a, b], null, [c] give [a,
        // b, c].
        resourceData?.lists?.forEach { item ->
            if (item != null){
                item.children?.let { list.addAll(it) }
            }
        }
        return list
    }


}
