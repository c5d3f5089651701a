/*
 * Shows a paged, chat-style list of push messages for one conversation, identified by the type and
 * rid extras. The avatars of both sides come in through start() and are handed to the adapter
 * together with rid. A refresh resets the adapter and fetches again, and load-more fetches the
 * adapter's current page. Each response replaces or appends rows depending on the adapter's
 * isRefresh flag, and after every successful load the list scrolls toward its end.
 */
package com.evratia.app.im.push_message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.im.push_message.adapter.PushReceiveAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.im.IMDetailData
import kotlinx.android.synthetic.main.activity_im_push_receive.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class PushReceiveActivity : BaseActivity() {

    private var type: Int? = null
    private var rid: Int? = null
    private var oneselfPic: String? = null
    private var otherSidePic: String? = null
    private var title: String? = null
    private lateinit var adapter: PushReceiveAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_push_receive)

        // Missing numeric extras default to -1. The picture and title extras stay null when they
        // are absent.
        type = intent.getIntExtra("type", -1)
        rid = intent.getIntExtra("rid", -1)
        oneselfPic = intent.getStringExtra("oneselfPic")
        otherSidePic = intent.getStringExtra("otherSidePic")
        title = intent.getStringExtra("title")

        initView()
        initData()
    }

    private fun initView() {
        toolbar_im.setTitle(title)
        push_list.layoutManager = LinearLayoutManager(this@PushReceiveActivity, LinearLayoutManager.VERTICAL, false)
        // The adapter gets rid and both pictures once, at construction. They are not updated
        // afterwards.
        adapter = PushReceiveAdapter(rid, oneselfPic, otherSidePic)
        push_list.adapter = adapter
        refreshLayout.finishRefresh()
        //下拉刷新
        refreshLayout.setOnRefreshListener { getNewData() }

        // The first load calls getNewData directly rather than going through the refresh listener
        // registered above.
        getNewData()

        //加载更多
        refreshLayout.setOnLoadMoreListener { getData() }
    }

    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getIMDetailList(this, adapter.currentPage, type, rid).subscribe(object : CLTHttpObserver<IMDetailData>() {
            override fun onSuccess(warning: String?, t: IMDetailData?) {
                if(adapter.isRefresh){
                    adapter.setData(t?.lists)
                    //跳转到底部
                    push_list.smoothScrollToPosition(adapter.mDatas.size)
                    adapter.isRefresh = false
                    refreshLayout.finishRefresh(true)
                }else{
                    adapter.addData(t?.lists)
                    //跳转到底部
                    push_list.smoothScrollToPosition(adapter.mDatas.size)
                    refreshLayout.finishLoadMore(true)
                }

                // An empty or null page, for example 0 items, disables load-more. This applies
                // even when it comes from a refresh.
                if ((t?.lists?.size?:0) <= 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // The page counter moves forward only on success, including on empty pages. After
                // a failure, load-more asks for the same page again.
                adapter.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
                // On failure, isRefresh is left as it was, so the next response still takes the
                // same branch.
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

        fun start(context: Context, type: Int?, rid: Int?, oneselfPic: String?, otherSidePic: String?, title: String?) {
            val intent = Intent(context, PushReceiveActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("rid", rid)
            intent.putExtra("oneselfPic", oneselfPic)
            intent.putExtra("otherSidePic", otherSidePic)
            intent.putExtra("title", title)

            context.startActivity(intent)
        }
    }

}
