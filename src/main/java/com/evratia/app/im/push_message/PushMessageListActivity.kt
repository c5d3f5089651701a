/*
 * Shows sent push messages page by page inside a SmartRefreshLayout. initView attaches
 * PushMessageListAdapter, loads the first page through getNewData, and connects pull-to-refresh to
 * getNewData and load-more to getData. getData requests adapter.currentPage, then replaces or
 * appends rows depending on adapter.isRefresh, closes the matching indicator and advances the
 * page. The adapter holds the paging state that both paths share.
 */
package com.evratia.app.im.push_message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.im.push_message.adapter.PushMessageListAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.im.PushListData
import com.google.android.material.button.MaterialButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class PushMessageListActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PushMessageListActivity::class.java))
        }
    }

    /**
     * Holds the page number and the isRefresh flag that getData reads, so it must be assigned
     * before getNewData first runs.
     */
    private lateinit var adapter: PushMessageListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_push_message_list)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<MaterialButton>(R.id.push_message_push).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PushSelectUserActivity.start(this@PushMessageListActivity)
                // Finishes the list so the selection screen replaces it instead of stacking on top
                // of it.
                finish()
            }
        })

        // list
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = PushMessageListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        // The first load runs only after the adapter is attached, because getNewData and getData
        // both read it.
        getNewData()
        // refresh data
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                getNewData()
            }
        })

        // loadmore data
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                getData()
            }
        })
    }

    /**
     * Refresh path: adapter.reset runs first, and the fetched page then reaches onSuccess, which
     * picks setData or addData based on adapter.isRefresh.
     */
    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getPushMessageList(this, adapter.currentPage).subscribe(object : CLTHttpObserver<PushListData?>(){
            override fun onSuccess(warning: String?, t: PushListData?) {
                // When isRefresh is set, the page replaces the list and the flag is cleared, so
                // later load-more results are appended instead.
                if (adapter.isRefresh) {
                    adapter.setData(t?.lists)
                    adapter.isRefresh = false
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                } else {
                    adapter.addData(t?.lists)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                }

                // A null or empty page marks the end of the data and stops further load-more; for
                // example, a response with 0 items ends paging.
                if ((t?.lists?.size ?: 0) <= 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                // The page number advances after every success, including an empty one.
                adapter.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
                // On failure addPage is not called, so the next load-more asks for the same page
                // again; only the indicator for the current mode is closed, with a failed result.
                if (adapter.isRefresh) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                }
            }
        })
    }

    private fun initData() {
    }
}
