/*
 * Shows the paged red-envelope withdrawal list fetched through CLTRetrofitManager, with the
 * adapter holding the paging state. getNewData resets the adapter and then loads. Pull-to-refresh
 * does the same, while load-more calls getData for adapter.currentPage directly. Each response
 * either replaces the list, when adapter.isRefresh is set, or appends to it. The matching refresh
 * or load-more animation is then closed and the page advanced.
 */
package com.evratia.app.me.red_envelope

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.me.pay.my_wallet.adapter.EncashmentAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.EnchashmentList
import kotlinx.android.synthetic.main.activity_banck_flow2.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class RedEncashmentActivity : BaseActivity() {
    private lateinit var adapter: EncashmentAdapter

    private lateinit var viewModel: RedViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(application)
        ).get(RedViewModel::class.java)
        setContentView(R.layout.activity_banck_flow2)
        initView()
        initData()
    }

    private fun initView() {
        flow_toolbar.setTitle("提现明细")
        recyclerView.layoutManager = LinearLayoutManager(this@RedEncashmentActivity)
        adapter = EncashmentAdapter()
        recyclerView.adapter = adapter
        refreshLayout.finishRefresh()

        // The first load goes through getNewData, so it takes the same reset path as a
        // pull-to-refresh.
        getNewData()
        refreshLayout.setOnRefreshListener { getNewData() }
        // Load-more skips reset, so it continues from the adapter's current page.
        refreshLayout.setOnLoadMoreListener { getData() }
    }


    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getRedEnchashmentListData(this, adapter.currentPage).subscribe(object :
            CLTHttpObserver<EnchashmentList>() {
            override fun onSuccess(warning: String?, t: EnchashmentList?) {
                // isRefresh decides whether the result replaces or extends the list, and it is
                // cleared here so that later responses append.
                if (adapter.isRefresh) {
                    adapter.setData(t?.lists)
                    adapter.isRefresh = false
                    refreshLayout.finishRefresh(true)
                } else {
                    adapter.addData(t?.lists)
                    refreshLayout.finishLoadMore(true)
                }
                // A null body, a null lists or an empty one all give size 0 here, for example t =
                // null gives 0, and the list is then marked as having no more data.
                if ((t?.lists?.size ?: 0) <= 0) refreshLayout.finishLoadMoreWithNoMoreData()
                // The page advances after every success, whether the page was empty or not.
                adapter.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
                // Only the gesture that started this call is closed, chosen by the same isRefresh
                // flag, and addPage is not called, so the next load asks for the same page again.
                if (adapter.isRefresh)
                    refreshLayout.finishRefresh(false)
                else refreshLayout.finishLoadMore(false)

            }
        })
    }

    private fun initData() {

    }


    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    RedEncashmentActivity::class.java
                )
            )
        }
    }
}
