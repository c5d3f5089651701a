/*
 * Shows the bill flow records as a paged list with pull-to-refresh and load-more. The adapter
 * holds the paging state: getData reads adapter.currentPage for the request and adapter.isRefresh
 * to decide whether the result replaces or extends the list. A refresh calls adapter.reset()
 * before fetching. Every successful response advances the page with addPage. An empty page tells
 * the refresh layout there is no more data.
 */
package com.evratia.app.me.pay.my_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.pay.my_wallet.adapter.FlowListAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.FlowList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_banck_flow2.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

/**
 * 1、类描述：账单流水页面
 */
class BankFlowActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BankFlowActivity::class.java))
        }
    }

    private lateinit var viewModel: WalletViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(WalletViewModel::class.java)
        setContentView(R.layout.activity_banck_flow2)
        initView()
        initData()
    }

    private lateinit var adapter:FlowListAdapter
    private fun initView() {
        findViewById<RecyclerView>(me.calvitra.app.R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = FlowListAdapter()
        findViewById<RecyclerView>(me.calvitra.app.R.id.recyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh()

        // Performs the first load here, so initData has nothing left to do.
        getNewData()

        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setOnRefreshListener {
            getNewData()
        }
        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setOnLoadMoreListener {
            getData()
        }
    }

    private fun getNewData(){
        // Runs before getData so that whatever paging state reset() changes is already in place
        // when currentPage and isRefresh are read.
        adapter.reset()
        getData()
    }

    private fun getData(){
        CLTRetrofitManager.getFlowListData(this,adapter.currentPage).subscribe(object : CLTHttpObserver<FlowList>(){
            override fun onSuccess(warning: String?, t: FlowList?) {
                // In refresh mode the page replaces the list and the refresh animation ends.
                // isRefresh is then cleared so later pages append and end the load-more animation
                // instead.
                if(adapter.isRefresh){
                    adapter.setData(t?.lists)
                    adapter.isRefresh = false
                    refreshLayout.finishRefresh(true)
                }else{
                    adapter.addData(t?.lists)
                    refreshLayout.finishLoadMore(true)
                }
                // A null response, a null list or an empty list all count as size 0. For example,
                // a page returning 0 items stops further load-more, on either branch.
                if((t?.lists?.size ?: 0) <= 0){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Advances after every success, even an empty one. If page N loads, the next
                // load-more requests the page after N.
                adapter.addPage()
            }

            // The page is not advanced on failure, so a retry requests the same page. isRefresh
            // also stays as it was, so a retry after a failed refresh still replaces the list.
            override fun onError(errMessage: String?) {
                toast2(errMessage)
                if(adapter.isRefresh){
                    refreshLayout.finishRefresh(false)
                }else{
                    refreshLayout.finishLoadMore(false)
                }
            }
        })
    }

    private fun initData() {

    }

}
