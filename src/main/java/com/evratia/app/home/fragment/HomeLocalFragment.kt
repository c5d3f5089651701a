/*
 * Shows a paged list of city entries fetched from the home city endpoint, under a search toolbar
 * that opens a web page. initData wires the toolbar, the list and the refresh layout, then
 * requests the first page. Paging state lives in the adapter: currentPage picks the page to
 * request, isRefresh decides whether a response replaces or extends the list, and addPage advances
 * after each success. Pull-to-refresh is off, so every later page comes from the load-more
 * listener.
 */
package com.evratia.app.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.home.adapter.HomeCityAdapter
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.HomeCityBean
import com.evratia.main.widget.CLTWebViewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core_ktx.toast2

class HomeLocalFragment: BaseFragment() {

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_home_local, container, false)
        return view
    }

    /**
     * These calls resolve to the private no-argument overloads, not the inherited initView and
     * initData overrides, which take parameters; the private initView dereferences view with !!,
     * so it must run once the fragment's view exists.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        view!!.findViewById<ToolBarView>(me.calvitra.app.R.id.home_local_search).setContent("请输入城市名称")
        view!!.findViewById<ToolBarView>(me.calvitra.app.R.id.home_local_search).findViewById<TextView>(R.id.ui_toolbar_rtext).setTextColor(0xFFC1C1C1.toInt())
        // The right button and a tap on the content both open the same city search page, with the
        // current user token appended as a query parameter.
        view!!.findViewById<ToolBarView>(me.calvitra.app.R.id.home_local_search).setOnToolBarCallback(object : OnToolBarCallback{
            override fun onRightButton() { CLTWebViewActivity.start(requireContext(), "https://city.example/citySearch?token=${CLTUserInfo.token}") }
            override fun onContentClick() { CLTWebViewActivity.start(requireContext(), "https://city.example/citySearch?token=${CLTUserInfo.token}") }
        })

        // The adapter must be assigned before getNewData runs at the end of this method, because
        // the lateinit field is read there.
        view!!.findViewById<RecyclerView>(me.calvitra.app.R.id.home_city_rec).layoutManager = LinearLayoutManager(requireContext())
        adapter = HomeCityAdapter()
        view!!.findViewById<RecyclerView>(me.calvitra.app.R.id.home_city_rec).adapter = adapter

        // With refresh disabled, the only load not triggered by load-more is the one started here.
        view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh()
        getNewData()
        // The listener is attached after the first request has been sent, and each load-more asks
        // for whatever page the adapter holds at that moment.
        view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }
        })
    }

    /**
     * Holds the paging state shared by the request and its callbacks; reading it before initView
     * assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: HomeCityAdapter

    private fun getNewData() {
        adapter.reset()
        getData()
    }

    /**
     * isRefresh is read when the response arrives, not when the request is sent.
     */
    private fun getData() {
        CLTRetrofitManager.getHomeCityData(this, adapter.currentPage).subscribe(object : CLTHttpObserver<HomeCityBean>(){
            override fun onSuccess(warning: String?, t: HomeCityBean?) {
                // For example, with isRefresh true the page's data replaces the list, the flag is
                // cleared so later pages append, and the refresh indicator is finished as
                // successful.
                if(adapter.isRefresh){
                    adapter.setData(t?.data)
                    adapter.isRefresh = false
                    this@HomeLocalFragment.view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh(true)
                } else {
                    adapter.addData(t?.data)
                    this@HomeLocalFragment.view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMore(true)
                }

                // an empty page means there is nothing more to load
                if ((t?.data?.size ?: 0) <= 0) this@HomeLocalFragment.view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                // The page counter advances after every success, even an empty page.
                adapter.addPage()

            }

            // A failure leaves the page counter unchanged, so the next load-more requests the same
            // page again; only the indicator matching isRefresh is finished, marked as failed.
            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
                if (adapter.isRefresh){
                    this@HomeLocalFragment.view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh(false)
                }
                else this@HomeLocalFragment.view!!.findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMore(false)
            }
        })
    }

    private fun initData() {
    }

    override fun onCreate() {
    }

    companion object {
        fun instance(): HomeLocalFragment {
            return HomeLocalFragment()
        }
    }


}
