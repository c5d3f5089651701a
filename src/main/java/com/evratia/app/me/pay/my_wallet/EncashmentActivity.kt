/*
 * Lists the user's withdrawal records with pull-to-refresh and load-more paging. EncashmentAdapter
 * holds the current page and the isRefresh flag. getData requests adapter.currentPage, then either
 * replaces or appends the list depending on isRefresh, closes the matching indicator and moves to
 * the next page. A response with no items turns off further loading.
 */
package com.evratia.app.me.pay.my_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.pay.my_wallet.adapter.EncashmentAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.EnchashmentList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core_ktx.toast2

/**
 * 提现明细
 */
class EncashmentActivity : BaseActivity() {
    private lateinit var adapter: EncashmentAdapter
    private lateinit var viewModel: WalletViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AndroidViewModelFactory needs the Application, and the ViewModel is scoped to this
        // activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(WalletViewModel::class.java)

        setContentView(R.layout.activity_banck_flow2)

        initView()
        initData()
    }

    private fun initView() {
        findViewById<ToolBarView>(me.calvitra.app.R.id.flow_toolbar).setTitle("提现明细")
        findViewById<RecyclerView>(me.calvitra.app.R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = EncashmentAdapter()
        findViewById<RecyclerView>(me.calvitra.app.R.id.recyclerView).adapter = adapter

        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh() // 重置状态
        // The first page loads right away; later loads come only from the refresh and load-more
        // listeners.
        getNewData()
        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setOnRefreshListener { getNewData() }
        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setOnLoadMoreListener { getData() }
    }

    private fun getNewData() {
        // A refresh goes through adapter.reset before fetching, while load-more calls getData
        // directly, so any change of page or mode for a full reload comes from reset.
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getEnchashmentListData(this, adapter.currentPage).subscribe(object : CLTHttpObserver<EnchashmentList>() {
            override fun onSuccess(warning: String?, t: EnchashmentList?) {
                // isRefresh decides whether the list is replaced or appended and which indicator
                // is closed; it is cleared after a successful replace, so the following pages
                // append.
                if (adapter.isRefresh) {
                    adapter.setData(t?.lists)
                    adapter.isRefresh = false
                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh(true)
                } else {
                    adapter.addData(t?.lists)
                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMore(true)
                }
                // A null response and an empty list both count as zero items, so either one stops
                // further load-more requests.
                if ((t?.lists?.size ?: 0) <= 0) findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                // The page moves forward after every success, even an empty one; on error it stays
                // the same, so a retry asks for the same page.
                adapter.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
                // On error the existing items are kept and only the indicator that started the
                // request is closed as failed.
                if (adapter.isRefresh) {
                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh(false)
                } else {
                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMore(false)
                }
            }
        })
    }

    private fun initData() {

    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, EncashmentActivity::class.java))
        }
    }
}
