/*
 * Shows the user's liked items in a vertical list that pages through
 * CLTRetrofitManager.getLikedData. A pull-to-refresh resets the adapter and loads again, and a
 * load-more fetches the adapter's currentPage. Each response is flattened from groups into
 * children and either replaces the data (when isRefresh is set) or is appended to it. The adapter
 * keeps the page counter and the refresh flag, and these decide the next request and how the
 * refresh layout is finished.
 */
package com.evratia.app.me.data_center.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.data_center.adapter.DataCenterLikedAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.datecenter.DataCenterLiked
import kotlinx.android.synthetic.main.layout_ref_rec.view.*
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.toast2

class DataCenterLikedFragment : BaseFragment() {

    private lateinit var adapter: DataCenterLikedAdapter

    override fun onCreate() {

    }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = inflater.inflate(R.layout.layout_ref_rec, container, false)
        return view
    }

    /**
     * Relies on view!!, so the view created by initView(inflater, container) must already be
     * attached.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView(){
        view!!.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = DataCenterLikedAdapter()
        view!!.recyclerView.adapter = adapter

        // Ends any running refresh animation before the first fetch.
        view!!.refreshLayout.finishRefresh()
        getNewData()
        view!!.refreshLayout.setOnRefreshListener { getNewData() }
        view!!.refreshLayout.setOnLoadMoreListener { getData() }
    }

    private fun initData() {
    }

    /**
     * The adapter is reset before the fetch, so this request follows whatever page and refresh
     * flag reset sets.
     */
    private fun getNewData(){
        adapter.reset()
        getData()
    }

    private fun getData(){
        CLTRetrofitManager.getLikedData(requireActivity(), adapter.currentPage).subscribe(object: CLTHttpObserver<DataCenterLiked>(){
            override fun onSuccess(warning: String?, t: DataCenterLiked?) {
                val list = listAdapterList(t)
                if (adapter.isRefresh){
                    adapter.setData(list)
                    adapter.isRefresh = false
                    view!!.refreshLayout.finishRefresh(true)
                } else {
                    adapter.addData(list)
                    view!!.refreshLayout.finishLoadMore(true)
                }
                if (list.isEmpty()) view!!.refreshLayout.finishLoadMoreWithNoMoreData()
                // The page moves on after every successful response, even an empty one.
                adapter.addPage()
            }

            // No page change here, so retrying load-more requests the same page.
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
    private fun listAdapterList(resourceData: DataCenterLiked?): MutableList<DataCenterLiked.Lists.Children> {
        val list = mutableListOf<DataCenterLiked.Lists.Children>()
        // For a null response the result stays empty, which then triggers the no-more-data state.
        resourceData?.lists?.forEach { item ->
            if (item != null){
                item.children?.let { list.addAll(it) }
            }
        }
        return list
    }

}
