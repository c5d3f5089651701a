/*
 * Shows a two-column grid of boutique items, fetched page by page, for either the signed-in user
 * or another user. instance packs the arguments, onCreate unpacks them, and initData builds the
 * list and starts the first fetch. After that, only load-more gestures trigger requests. getData
 * sends each request, and its callbacks decide whether the adapter's items are replaced or
 * extended. They share the adapter's isRefresh flag and page counter as state.
 */
package com.evratia.app.me.mp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.evratia.R
import com.evratia.app.me.mp.adapter.MpCommerceAdapter
import com.evratia.app.me.updateh5.adapter.EmptyAdapter
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserCommerce
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView
import me.calvitra.lib_core_ktx.toast2

class CommerceFragment: BaseFragment() {
    private var type = 0
    /**
     * Read back with getInt, so a user ID passed to instance as null arrives here as 0, not null.
     */
    private var othersUserid: Int? = null
    private var otherType = 10

    override fun onCreate() {
        arguments?.let {
            // Runs only when arguments exist; a fragment built without instance keeps the defaults
            // 0, null and 10.
            type = arguments!!.getInt("type")
            othersUserid = arguments!!.getInt("others")
            otherType = arguments!!.getInt("otherType")
        }
    }

    override fun initView(p0: LayoutInflater, p1: ViewGroup?): View {
        return p0.inflate(R.layout.fragment_commerce, p1, false)
    }

    override fun initData(p0: Bundle?) {
        initView()
    }

    /**
     * 实例化fragment用
     */
    companion object {
        fun instance(type: Int, othersUserid: Int?, otherType: Int) = CommerceFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type) //1:个人 2:其他人的
                putInt("others", othersUserid ?: 0) //其他人的用户ID
                putInt("otherType", otherType) //该类属于多租户的哪一个 默认serId是10
            }
        }
    }

    private lateinit var comAdapter: MpCommerceAdapter
    private lateinit var emptyCAdapter: EmptyAdapter

    private fun initView(){
        requireView().findViewById<EmptyRecyclerView>(me.calvitra.app.R.id.comm_rec).layoutManager = GridLayoutManager(requireContext(), 2)
        comAdapter = MpCommerceAdapter()
        emptyCAdapter = EmptyAdapter()
        requireView().findViewById<EmptyRecyclerView>(me.calvitra.app.R.id.comm_rec).emptyAdapter = emptyCAdapter //设置空View适配器
        requireView().findViewById<EmptyRecyclerView>(me.calvitra.app.R.id.comm_rec).adapter = comAdapter
        // Pull-to-refresh is turned off, so after the first fetch the list only grows through
        // load-more.
        requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).finishRefresh()
        // Must come after the adapters are assigned, since getData reads the lateinit comAdapter.
        getNewData()
        requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).setOnLoadMoreListener {
            getData()
        }
    }

    private fun getNewData(){
        // reset runs before the first request; onSuccess then reads isRefresh to choose between
        // replacing and appending.
        comAdapter.reset()
        getData()
    }

    private fun getData(){
        // For example, type 2 with othersUserid 57 asks for user 57's items; any other type uses
        // the signed-in user's ID.
        val ids = if (type == 2) othersUserid else CLTUserInfo.id
        // Each call requests the adapter's current page with 20 items.
        CLTRetrofitManager.getcommerceData(this, comAdapter.currentPage, 20, ids).subscribe(object : CLTHttpObserver<UserCommerce>(){
            override fun onSuccess(warning: String?, t: UserCommerce?) {
                (t?.lists?.boutique ?: ArrayList()).let {
                    if (comAdapter.isRefresh){
                        comAdapter.setData(it as ArrayList<UserCommerce.Lists.Boutique>)
                        comAdapter.isRefresh = false
                        requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).finishRefresh(true)
                    }else{
                        comAdapter.addData(it as ArrayList<UserCommerce.Lists.Boutique>)
                        requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).finishLoadMore(true)
                    }
                    if (it!!.size <= 0){
                        requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).finishLoadMoreWithNoMoreData()
                    }
                    // The page advances after every success, even an empty one.
                    comAdapter.addPage()
                }
            }

            // Unlike onSuccess, no addPage call is made here, so the page counter stays where the
            // failed request left it.
            override fun onError(errMessage: String?) {
                this.toast2(errMessage)
                if (comAdapter.isRefresh){
                    requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).finishRefresh(false)
                }else{
                    requireView().findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout_commerce).finishLoadMore(false)
                }
            }

        })
    }
}
