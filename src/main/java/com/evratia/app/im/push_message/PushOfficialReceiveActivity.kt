/*
 * Shows a paged list of received official push messages for the conversation identified by the
 * type and rid extras that start() puts in the Intent. onCreate reads the extras, and initView
 * wires up the list and the pull-to-refresh handlers. A refresh resets the adapter and fetches
 * again, while load-more fetches whatever page the adapter currently points at. Each successful
 * response replaces or appends rows depending on the adapter's isRefresh flag, then advances the
 * page.
 */
package com.evratia.app.im.push_message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.im.push_message.adapter.PushOfficialReceiveAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.im.IMDetailData
import kotlinx.android.synthetic.main.activity_im_push_receive.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class PushOfficialReceiveActivity : BaseActivity() {

    private var type: Int? = null
    private var rid: Int? = null
    private var title: String? = null
    private lateinit var adapter: PushOfficialReceiveAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_push_receive)

        // Missing extras fall back to -1, so type and rid hold a number from here on even though
        // they are declared nullable.
        type = intent.getIntExtra("type", -1)
        rid = intent.getIntExtra("rid", -1)
        title = intent.getStringExtra("title")

        initView()
        initData()
    }

    private fun initView() {
        toolbar_im.setTitle(title)
        push_list.layoutManager = LinearLayoutManager(this@PushOfficialReceiveActivity, LinearLayoutManager.VERTICAL, false)
        adapter = PushOfficialReceiveAdapter()
        push_list.adapter = adapter
        refreshLayout.finishRefresh()
        getNewData()

        refreshLayout.setOnRefreshListener { getNewData() }
        refreshLayout.setOnLoadMoreListener { getData() }
    }

    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getIMDetailList(this, adapter.currentPage, type, rid).subscribe(object : CLTHttpObserver<IMDetailData>() {
            override fun onSuccess(warning: String?, t: IMDetailData?) {
                // isRefresh chooses between replacing and appending rows. It is cleared only after
                // a successful refresh, so later pages append until getNewData runs again.
                if(adapter.isRefresh){
                    adapter.setData(t?.lists)
                    adapter.isRefresh = false
                    refreshLayout.finishRefresh(true)
                }else{
                    adapter.addData(t?.lists)
                    refreshLayout.finishLoadMore(true)
                }

                // A null response or an empty page, for example a third page with 0 items, turns
                // off further load-more. This also happens when a refresh returns nothing.
                if ((t?.lists?.size?:0) <= 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // The page advances after every successful response, empty ones included, and only
                // here. A failed request therefore retries the same page.
                adapter.addPage()
            }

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

    companion object {

        /**
         * Uses the same keys that onCreate reads back. A null type or rid is read there as -1.
         */
        fun start(context: Context, type: Int?, rid: Int?, title: String?) {
            val intent = Intent(context, PushOfficialReceiveActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("rid", rid)
            intent.putExtra("title", title)

            context.startActivity(intent)
        }
    }

}
