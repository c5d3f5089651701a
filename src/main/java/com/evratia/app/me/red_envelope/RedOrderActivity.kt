/*
 * Shows the red-envelope order history as a paged list, with pull-to-refresh and load-more.
 * initView binds the RecyclerView to a RedOrderListAdapter, loads the first page and attaches the
 * refresh and load-more listeners. The adapter holds the paging state, currentPage and isRefresh,
 * that getData reads. That state decides whether a response replaces or extends the list and which
 * refresh indicator is closed. A response with no items marks the end of the data so load-more
 * stops.
 */
package com.evratia.app.me.red_envelope

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.red_envelope.adapter.RedOrderListAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.wallet.RedOrderList
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_red_order.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class RedOrderActivity : BaseActivity() {

    companion object {
        /**
         * Launches this screen with an explicit Intent, so any Context, not only an Activity, can
         * open it.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RedOrderActivity::class.java))
        }
    }

    /**
     * Created in initView; getNewData and getData read it, so neither may run before initView.
     */
    private lateinit var adapter: RedOrderListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_order)


        initView()
        initData()

    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = RedOrderListAdapter()
        recyclerView.adapter = adapter
        // Closes any refresh header before the first request is sent.
        refreshLayout.finishRefresh()
        // The first page is requested here, before any listener is attached, so the list fills
        // without a user gesture.
        getNewData()
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getNewData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                getData()
            }
        })
    }

    /**
     * reset() must come before getData so the request uses the page number the adapter holds after
     * resetting.
     */
    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        // The page number comes from the adapter and only moves forward through addPage on
        // success, so a failed request asks for the same page again next time.
        CLTRetrofitManager.getRedOrderList(this, pagenow = adapter.currentPage)
            .subscribe(object : CLTHttpObserver<RedOrderList>() {
                override fun onSuccess(warning: String?, t: RedOrderList?) {
                    // On a refresh the list is replaced and the flag cleared, so later load-more
                    // results append instead.
                    if (adapter.isRefresh) {
                        adapter.setData(t?.lists)
                        adapter.isRefresh = false
                        refreshLayout.finishRefresh(true)
                    } else {
                        adapter.addData(t?.lists)
                        refreshLayout.finishLoadMore(true)
                    }
                    // A null response or null list counts as zero items; for example, a page of 0
                    // items closes load-more with no more data.
                    val size = t?.lists?.size ?: 0
                    if (size <= 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // The page counter advances even when the page came back empty.
                    adapter.addPage()
                }

                // On failure the adapter's data and page are left untouched; only the active
                // indicator is closed, with success false.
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

    private fun initData() {

    }
}
